/*
 * Abstract holder for a growable list of atom indices, which subclasses share through these
 * accessors.
 */
package solleNex;

import java.util.ArrayList;

public abstract class CoordList  {

    private ArrayList<Integer> atmList;

    {
        atmList = new ArrayList<Integer>();
    }

    public int getSize() {
        return atmList.size();
    }

    public void addAll(CoordList cl) {
        atmList.addAll(cl.getAtmList());
    }

    /**
     * @return the atmList
     */
    public ArrayList<Integer> getAtmList() {
        // Returns the live list, so changes made by callers alter this object; addAll appends
        // entries and keeps duplicates.
        return atmList;
    }

    /**
     * @param atmList the atmList to set
     */
    public void setAtmList(ArrayList<Integer> atmList) {
        // Keeps the given list itself, so later addAtm calls also change the caller's list.
        this.atmList = atmList;
    }

    public void addAtm(int atm) {
        this.atmList.add(atm);
    }
}
