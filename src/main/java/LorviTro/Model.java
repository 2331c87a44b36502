/*
 * Holds a model number and its chains; the no-argument constructor leaves the number at 0 and the
 * chain list null until the setters fill them.
 */
package LorviTro;

import java.util.ArrayList;

public class Model {

    private int modelId;
    private ArrayList<Chain> chains;
    public Model() {

    }
    public Model(int modelId, ArrayList<Chain> chains) {
        this.modelId = modelId;
        this.chains = chains;
    }

    public ArrayList<Chain> getChains() {
        return chains;
    }

    public int getModelId() {
        return modelId;
    }

    public void setChains(ArrayList<Chain> chains) {
        this.chains = chains;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }
}
