/*
 * Holds a growable list of integer indices and a mean vector; its size is the number of stored
 * indices.
 */
package solleNex;

import java.util.ArrayList;

import org.la4j.Vector;

public class Cluster {
    
    private ArrayList<Integer> indices;
    private Vector mean;
    private double standardDeviation;

    {
        indices = new ArrayList<>();
    }

    public Vector getMean() {
        return mean;
    }

    public void setMean(Vector mean) {
        this.mean = mean;
    }
    
    public void add(int i) {
        indices.add(i);
    }
    
    public void remove(int i) {
        // The cast to Integer makes this remove by value, so remove(5) deletes the first stored 5,
        // or does nothing if there is none.
        indices.remove((Integer)i);
    }
    
    public int getSize() {
        return indices.size();
    }
}
