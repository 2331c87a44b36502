/*
 * Carries one Fitter result: rotation axis and angle, RMSD, both centred coordinate sets, both
 * centroids, the rotation matrix and the quaternion. Fields are set only by the full constructor,
 * and the no-argument one leaves objects null and numbers zero. Getters return the stored
 * references, so the rotation array and matrices are shared with callers.
 */
package solleNex;

import org.la4j.Matrix;
import org.la4j.Vector;

public class FitterResults {
    private Vector unitVector;
    private double angle;
    private double rmsd;
    private Matrix fittedCoordinates;
    private Matrix fittedRefCoordinates;
    /**
     * Fitter passes the reference centroid here, and Displacer adds it to move fitted points into
     * the reference frame.
     */
    private Vector xc1;
    /**
     * Centroid of the fitted set before centring.
     */
    private Vector xc2;    
    private Vector quaternions;

    private double[][] rotationMatrix;
    
    public FitterResults(Vector unitVector, double angle, double rmsd, Matrix fittedCoordinates, Matrix fittedRefCoordinates, Vector xc1, Vector xc2, double[][] rotationMatrix, Vector quaternions) {
        this.unitVector = unitVector;
        this.angle = angle;
        this.rmsd = rmsd;
        this.fittedCoordinates = fittedCoordinates;
        this.xc1 = xc1;
        this.xc2 = xc2;
        this.rotationMatrix = rotationMatrix;
        this.fittedRefCoordinates = fittedRefCoordinates;
        this.quaternions = quaternions;
    }

    public double[][] getRotationMatrix() {
        return rotationMatrix;
    }

    public Matrix getFittedRefCoordinates() {
        return fittedRefCoordinates;
    }
    
    public FitterResults() {
    }
    
    public Vector getXc1() {
        return xc1;
    }

    public Vector getXc2() {
        return xc2;
    }
    public double getAngle() {
        return angle;
    }

    public double getRmsd() {
        return rmsd;
    }

    public Matrix getFittedCoordinates() {
        return fittedCoordinates;
    }

    public Vector getUnitVector() {
        return unitVector;
    }

    public Vector getQuaternions() {
        return quaternions;
    }
    
    

}
