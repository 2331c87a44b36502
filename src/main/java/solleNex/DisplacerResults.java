/*
 * Carries one displacement result from Displacer: the summed squared residual after fitting, the
 * summed squared rigid-body move, the raw summed squared move (vmsf), the last point's move
 * vector, and the fit's axis, angle and rmsd.
 */
package solleNex;

import org.la4j.Vector;

public class DisplacerResults {
    private final double internalDisplacement;
    private final double externalDisplacement;
    private final double vmsf;
    private final double[] displacementVector;
    private final Vector unitVector;
    private final double theta;
    private final double rmsd;
    
    public DisplacerResults(double internalDisplacement, double externalDisplacement, double[] displacementVector, Vector unitVector, double theta, double vmsf, double rmsd) {
        this.internalDisplacement = internalDisplacement;
        this.externalDisplacement = externalDisplacement;
        // The array is stored and later returned as the same reference, so any change a caller
        // makes to it is seen by every holder of this result.
        this.displacementVector = displacementVector;
        this.vmsf = vmsf;
        this.unitVector = unitVector;
        this.theta = theta;
        this.rmsd = rmsd;
    }

    public double getTheta() {
        return theta;
    }
    
    public double getVmsf() {
        return vmsf;
    }

    public Vector getUnitVector() {
        return unitVector;
    }

    public double[] getDisplacementVector() {
        return displacementVector;
    }
    
    public double getExternalDisplacement() {
        return externalDisplacement;
    }

    public double getInternalDisplacement() {
        return internalDisplacement;
    }

    public double getRmsd() {
        return rmsd;
    }
}
