/*
 * Measures how a set of 3D points moves between two states and splits that motion into a
 * rigid-body part and a residual part. displacement has Fitter superpose the first set onto the
 * second and compares each fitted point with its original position. It returns that split, the
 * last point's move and Fitter's axis and angle in a DisplacerResults.
 */
package solleNex;

import global.GlobalIncludes;

import org.la4j.Matrix;
import org.la4j.Vector;

public class Displacer {
    
    
    
    /**
     * Returns the unit axis direction {x, y, z} and half the rotation angle of a 3x3 rotation
     * matrix: each quaternion component, such as qx = (R[2][1] - R[1][2]) / 4qw, divided by
     * sin(angle). The trace must be at least -1, or the square root gives NaN.
     */
    public static double[] quaternions_to_axisdir(double[][] rotationMatrix){
        // For the identity matrix qw is 1 and the angle is 0, so sin(angle) is 0 and each
        // component below becomes 0/0, which is NaN.
        double qw = Math.sqrt(1 + rotationMatrix[0][0] + rotationMatrix[1][1] + rotationMatrix[2][2]) /2;
        double angle = Math.acos(qw);
        double qx = (rotationMatrix[2][1] - rotationMatrix[1][2])/4 / qw / Math.sin(angle);
        double qy = (rotationMatrix[0][2] - rotationMatrix[2][0])/4 / qw / Math.sin(angle);
        double qz = (rotationMatrix[1][0] - rotationMatrix[0][1])/4 / qw / Math.sin(angle);
        return new double[]{qx, qy, qz, angle};
    }
    
    
    
    
    /**
     * Each array has one row per point, with x, y, z in columns 0 to 2. coordinates2 needs at
     * least as many rows as coordinates1, and an empty coordinates1 makes k below equal -1.
     */
    public static DisplacerResults displacement(double[][] coordinates1, double[][] coordinates2, boolean plusAv, String pref) {
        // vmsf is a sum, not a mean: one point moving from (0,0,0) to (1,2,2) adds 9.
        double vmsf = 0;
        for (int i = 0; i < coordinates1.length; i++) {
            double vx = coordinates2[i][0] - coordinates1[i][0];
            double vy = coordinates2[i][1] - coordinates1[i][1];
            double vz = coordinates2[i][2] - coordinates1[i][2];
            vmsf += (vx * vx) + (vy * vy) + (vz * vz);
        }
        
        double[][] fittedcoords1 = GlobalIncludes.deepClone(coordinates1);
        Fitter fit = new Fitter();
        // coordinates2 is the reference. The fitted first set comes back centred on the origin,
        // and av is the reference centroid.
        FitterResults fitresults = fit.run(Matrix.from2DArray(coordinates2), Matrix.from2DArray(fittedcoords1), pref);
        fittedcoords1 = Convert.matrToArray(fitresults.getFittedCoordinates(), false);
        double rmsd = fitresults.getRmsd();
        double[] av = Convert.vecToArray(fitresults.getXc1());
        double externalDisplacement = 0;
        
        for (int j = 0; j < coordinates1.length; j++) {
            double d1 = fittedcoords1[j][0] - coordinates1[j][0];
            double d2 = fittedcoords1[j][1] - coordinates1[j][1];
            double d3 = fittedcoords1[j][2] - coordinates1[j][2];
            // Adding av puts the centred fitted point into the reference frame before it is
            // compared with the original point.
            if (plusAv) {
                d1 += av[0];
                d2 += av[1];
                d3 += av[2];
            }
            externalDisplacement += ((d1 * d1) + (d2 * d2) + (d3 * d3));
        }
        // This is the sum of squared residuals after the fit: an rmsd of 0.5 over 4 points gives
        // 0.25 * 4 = 1.0.
        double internalDisplacement = rmsd * rmsd * coordinates1.length;

        
        int k = coordinates1.length - 1;
        double extx = fittedcoords1[k][0] - coordinates1[k][0];
        double exty = fittedcoords1[k][1] - coordinates1[k][1];
        double extz = fittedcoords1[k][2] - coordinates1[k][2];
        double[] displacementVector = {extx, exty, extz};
        if (plusAv) {
            displacementVector[0] += av[0];
            displacementVector[1] += av[1];
            displacementVector[2] += av[2];
        }
        Vector unitVector = fitresults.getUnitVector();
        double theta = fitresults.getAngle();
        return new DisplacerResults(internalDisplacement, externalDisplacement, displacementVector, unitVector, theta, vmsf, rmsd);
    }

}
