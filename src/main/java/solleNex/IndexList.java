package solleNex;

import java.util.ArrayList;

/**
 * Base for a list of integer indices. getAtmList returns the live list, so edits through it change
 * this object. addAll keeps duplicates.
 */
public abstract class IndexList {
    private ArrayList<Integer> atmList;

    public int getSize() {
        return this.atmList.size();
    }

    public void addAll(IndexList cl) {
        this.atmList.addAll(cl.getAtmList());
    }
    public IndexList() {
        this.atmList = new ArrayList<Integer>();
    }

    public ArrayList<Integer> getAtmList() {
        return atmList;
    }

    public void setAtmList(ArrayList<Integer> atmList) {
        this.atmList = atmList;
    }
        
    public void addAtm(int atm) {
        this.atmList.add(atm);
    }

   
    
}
