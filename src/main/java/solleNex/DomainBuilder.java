/*
 * Collects per-point start and end coordinates and indices in the order they are added. build
 * packs them into a Domain with one matrix column per added set.
 */
package solleNex;

import java.util.ArrayList;

import org.la4j.Matrix;
import org.la4j.Vector;

public class DomainBuilder {
    private  final ArrayList<Vector> startCoordinates;
    private  final ArrayList<Vector> endCoordinates;
    private final ArrayList<Integer> indexList;
    private int id;

    public DomainBuilder() {
        this.startCoordinates = new ArrayList<Vector>();
        this.endCoordinates = new ArrayList<Vector>();
        indexList = new ArrayList<Integer>();
    }
    
    
    /**
     * The no-argument constructor leaves id at 0, which Domain.colourForID maps to "unassigned".
     */
    public DomainBuilder(int id) {
        this.id = id;
        this.startCoordinates = new ArrayList<Vector>();
        this.endCoordinates = new ArrayList<Vector>();
        indexList = new ArrayList<Integer>();
    }

        
    /**
     * Column i is the i-th vector added. An empty list gives a 3x0 matrix.
     */
    private Matrix getCoordinates(ArrayList<Vector> vectorlist) {
        Matrix coords = Matrix.zero(3, vectorlist.size());
        for (int i = 0; i < vectorlist.size(); i++) {
            coords.setColumn(i, vectorlist.get(i));
        }
        return coords;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    
    
    
   /**
    * The three lists always grow together, so column i of both matrices and indices[i] come from
    * the same call.
    */
   public void addSet(double[] coordsStart, double[] coordsEnd, int index) { 
        this.startCoordinates.add(Vector.fromArray(coordsStart));
        this.endCoordinates.add(Vector.fromArray(coordsEnd));
        this.indexList.add(index);
   }
   
   /**
    * Nothing is cleared here, so a second build repeats every earlier set.
    */
   public Domain build() {
       int[] indArray = new int[indexList.size()];
       for( int i =0; i < indexList.size(); i++) {
           indArray[i] = indexList.get(i);
       }
       
       return new Domain(id, getCoordinates(startCoordinates), getCoordinates(endCoordinates), indArray);
   }
    
}
