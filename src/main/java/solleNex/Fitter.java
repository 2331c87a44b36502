/*
 * Superposes one coordinate set onto a reference by the quaternion method. Both sets are centred
 * on their weighted centroids, and weighted cross sums give a symmetric 4x4 matrix that Jacobi
 * diagonalises. One eigenvector is used as a quaternion, which gives the rotation applied to the
 * fitted set, then the RMSD and the rotation axis and angle. Inputs have one row per point with x,
 * y, z in columns.
 */
package solleNex;

import org.la4j.Matrix;
import org.la4j.Vector;

//Fitter object
public class Fitter {
    
    public FitterResults run(Matrix refCoords, Matrix coordsToFit, String pref) {
        // Gives every point weight 1. The row count of refCoords is the point count.
        return run(refCoords, coordsToFit, Vector.constant(refCoords.rows(),1.0), pref);
    } 
    
    public FitterResults run(Matrix refCoordsParam, Matrix coordsToFitParam, Vector mass, String pref) {
        // Copies are taken because the centring and rotation below overwrite columns in place.
        Matrix refCoords = refCoordsParam.copy();
        Matrix coordsToFit = coordsToFitParam.copy();
        
        // After transposing, rows are x, y, z and columns are points, which every loop below
        // relies on.
        refCoords = refCoords.transpose();
        coordsToFit = coordsToFit.transpose();
        
        double xxyx = 0;
        double xxyy = 0;
        double xxyz = 0;
        double xyyx = 0;
        double xyyy = 0;
        double xyyz = 0;        
        double xzyx = 0;
        double xzyy = 0;
        double xzyz = 0;        
        
        
        double[] xc1arr = new double[3];
        double[] xc2arr = new double[3];
                
        // --Calculation of centres of mass of both coordinate sets
        for (int na = 0; na < refCoords.columns(); na++) {
            for (int m = 0; m < refCoords.rows(); m++) {      
                xc1arr[m] = xc1arr[m] + refCoords.get(m, na) * mass.get(na);
                xc2arr[m] = xc2arr[m] + coordsToFit.get(m, na) * mass.get(na);
                
            }
        }
        Vector xc1 = Vector.fromArray(xc1arr);
        Vector xc2 = Vector.fromArray(xc2arr);
        // Centroids are weighted means: weights 1 and 1 on x values 0 and 2 give 2 / 2 = 1. A
        // total weight of zero divides by zero.
        double massTot = mass.sum();
        xc1 = xc1.divide(massTot);
        xc2 = xc2.divide(massTot);
        //--Centring the coordinate sets
        
        int i;
        
        //Centre the targets at the origin
        for (i = 0; i < refCoords.columns(); i++) {
            refCoords.setColumn(i, refCoords.getColumn(i).subtract(xc1));
        }
        // The fitted set is never moved back, so its output stays centred on the origin. Displacer
        // adds xc1 when it needs the reference frame.
        for (i = 0; i < coordsToFit.columns(); i++) {
            coordsToFit.setColumn(i, coordsToFit.getColumn(i).subtract(xc2));
        }        
        
        // Only the diagonal and upper triangle are filled below. Lower entries stay 0.
        double[][] cr = new double[4][4];
        
        //--------------------Find B Matrix------------------ 
        for (i = 0; i < refCoords.columns(); i++) {
            // In each sum name, the first axis is the component of the fitted point and the last
            // is that of the reference point. For example, xyyz sums weight * reference z * fitted
            // y.
            xxyx += mass.get(i) * refCoords.get(0, i) * coordsToFit.get(0, i);
            xxyy += mass.get(i) * refCoords.get(1, i) * coordsToFit.get(0, i);
            xxyz += mass.get(i) * refCoords.get(2, i) * coordsToFit.get(0, i);
            xyyx += mass.get(i) * refCoords.get(0, i) * coordsToFit.get(1, i);
            xyyy += mass.get(i) * refCoords.get(1, i) * coordsToFit.get(1, i);
            xyyz += mass.get(i) * refCoords.get(2, i) * coordsToFit.get(1, i);      
            xzyx += mass.get(i) * refCoords.get(0, i) * coordsToFit.get(2, i);
            xzyy += mass.get(i) * refCoords.get(1, i) * coordsToFit.get(2, i);
            xzyz += mass.get(i) * refCoords.get(2, i) * coordsToFit.get(2, i);
        }
        
        // The four diagonal entries always add to zero: (a+b+c) + (a-b-c) + (b-c-a) + (c-a-b) = 0.
        cr[0][0] = xxyx + xyyy + xzyz;
        cr[0][1] = -xzyy + xyyz;
        cr[1][1] = xxyx - xyyy - xzyz;
        cr[0][2] = -xxyz + xzyx;
        cr[1][2] = xxyy + xyyx;
        cr[2][2] = xyyy - xzyz - xxyx;
        cr[0][3] = -xyyx + xxyy;
        cr[1][3] = xzyx + xxyz;
        cr[2][3] = xyyz + xzyy;
        cr[3][3] = xzyz - xxyx - xyyy;
        
        //--Jacobi solution for eigenvectors and eigenvalues--                
        
               
        Jacobi jac = new Jacobi();
                
        jac.diagonalisation(4, 4, cr);
        double[][] vecs = jac.getEigenvectors();
        
        // Column 3 of the eigenvector array is read as (w, x, y, z), with w first.
        Vector quat = Vector.fromArray(new double[]{vecs[0][3],vecs[1][3],vecs[2][3],vecs[3][3]});
       
        //--Calculate rotation matrix using quaternions--        
        double[][] rotMatdbl = new double[3][3];
        
       
        // Builds the rotation from quat.get(0) as the scalar part. The quaternion (1,0,0,0) gives
        // the identity matrix.
        rotMatdbl[0][0] = (Math.pow(quat.get(0), 2)) + (Math.pow(quat.get(1), 2)) - (Math.pow(quat.get(2), 2)) - (Math.pow(quat.get(3), 2));
        rotMatdbl[1][0] = 2 * (quat.get(1) * quat.get(2) + quat.get(0) * quat.get(3)); 
        rotMatdbl[2][0] = 2 * (quat.get(1) * quat.get(3) - quat.get(0) * quat.get(2));        
        rotMatdbl[0][1] = 2 * (quat.get(2) * quat.get(1) - quat.get(0) * quat.get(3));
        rotMatdbl[1][1] = (Math.pow(quat.get(0), 2)) - (Math.pow(quat.get(1), 2)) + (Math.pow(quat.get(2), 2)) - (Math.pow(quat.get(3), 2));
        rotMatdbl[2][1] = 2 * (quat.get(2) * quat.get(3) + quat.get(0) * quat.get(1));        
        rotMatdbl[0][2] = 2 * (quat.get(3) * quat.get(1) + quat.get(0) * quat.get(2));
        rotMatdbl[1][2] = 2 * (quat.get(3) * quat.get(2) - quat.get(0) * quat.get(1));
        rotMatdbl[2][2] = (Math.pow(quat.get(0), 2)) - (Math.pow(quat.get(1), 2)) - (Math.pow(quat.get(2), 2)) + (Math.pow(quat.get(3), 2));                               
        
        
        Matrix rotMat = Matrix.from2DArray(rotMatdbl);
        for (int j = 0; j < coordsToFit.columns(); j++) {
            // Each point v becomes rotMat times v, written back into its own column.
            double x = coordsToFit.get(0, j) * rotMat.get(0, 0) + coordsToFit.get(1, j) * rotMat.get(0, 1) + coordsToFit.get(2, j) * rotMat.get(0, 2);
            double y = coordsToFit.get(0, j) * rotMat.get(1, 0) + coordsToFit.get(1, j) * rotMat.get(1, 1) + coordsToFit.get(2, j) * rotMat.get(1, 2);          
            double z = coordsToFit.get(0, j) * rotMat.get(2, 0) + coordsToFit.get(1, j) * rotMat.get(2, 1) + coordsToFit.get(2, j) * rotMat.get(2, 2);
            coordsToFit.setColumn(j, Vector.fromArray(new double[]{x,y,z}));
        }
        
        double rmsd = 0;
        
        //--Calculate RMSD--
        
        for (int k = 0; k < refCoords.rows(); k++) {
            for (int m = 0; m < refCoords.columns(); m++) {
                double delta = (coordsToFit.get(k, m) - refCoords.get(k, m));
                rmsd += (delta * delta);
                
            }
        }
        // Divides by the point count, not by 3n, and ignores the weights. Two points each off by 1
        // in x give sqrt(2/2) = 1.
        rmsd = Math.sqrt(rmsd / refCoords.columns());
                
        // acos gives 0 to pi, so the angle lies in 0 to 2pi. quat.get(0) outside [-1, 1] gives
        // NaN, and an angle of 0 makes sin 0, so the axis components are divided by zero.
        double angle = 2 * Math.acos(quat.get(0)); //Angle of rotation Theta in radians
        Vector unitVector = Vector.fromArray(new double[]{quat.get(1) / Math.sin(angle / 2), 
            quat.get(2) / Math.sin(angle / 2), 
            quat.get(3) / Math.sin(angle / 2)});
        
        // For example, w = -0.5 gives 4pi/3, which is folded to 2pi/3. Here sin(angle/2) is about
        // 0.866 both before and after, so only the axis sign flips.
        if (angle > Math.PI) {
                // Correction for angles 180 degrees - 360 degrees, change the Unit Vector direction
                angle = (2 * Math.PI) - angle;
                unitVector = Vector.fromArray(new double[]{-quat.get(1) / Math.sin(angle / 2), 
                -quat.get(2) / Math.sin(angle / 2), 
                -quat.get(3) / Math.sin(angle / 2)});
        }
        // Both coordinate sets come back as points by x, y, z and centred on the origin. xc1 is
        // the reference centroid and xc2 is the fitted set's centroid.
        return new FitterResults(unitVector, angle, rmsd, coordsToFit.transpose(), refCoords.transpose(), xc1, xc2, rotMatdbl, quat);
    }
    
}
