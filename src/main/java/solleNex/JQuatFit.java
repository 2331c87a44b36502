package solleNex;

import java.io.Serializable;

/**
 *
 * This program computes the best fit of a fit molecule onto a reference
 * molecule using a quaternion algorithm. The quaternion parameters q[i]
 * are taken from the eigenvector of the largest eigenvalue of the
 * homogeneous equation system
 *                           (XR - l1)q = 0
 *    and are used for the calculation of the rotation matrix U, such that
 *    A = U*B, while A and B are centered around their centre!
 *
 */
public class JQuatFit implements Serializable{
    
    /**
     * Field xyz_f
     */
    private double[][] xyz_f = null;

    /**
     * Field xyz_r
     */
    private double[][] xyz_r = null;

    /**
     * Field rot_matrix
     */
    private double[][] rot_matrix = null;

    /**
     * Field max_sweeps
     */
    int max_sweeps = 30;

    /**
     * Field q
     */
    public double[] q = null;

    /**
     * Constructor JQuatFit
     *
     * @param referenceCoordinates
     */
    public JQuatFit(double[][] referenceCoordinates) {
        super();
        // clone() copies only the outer array, so the coordinate rows stay shared with the
        // caller's array. This class only reads them.
        xyz_r = referenceCoordinates.clone();
    }

    /**
     * Method quatfit
     *
     * @param fitCoordinates
     * @return double
     */
    public double quatfit(double[][] fitCoordinates){
        // Pairs atom i with atom i, so the reference needs at least as many atoms as
        // fitCoordinates.
        int pairs[][] = new int[2][fitCoordinates.length];
        for (int i = 0; i < fitCoordinates.length; i++){
            pairs[0][i] = i;
            pairs[1][i] = i;
        }
        return quatfit(fitCoordinates, pairs);
    }
    
    /**
     * Method quatfit
     *
     * @param fitCoordinates
     * @param pairs 2 x i int-Array of related atom-numbers
     * @return double
     */
    public double quatfit(double[][] fitCoordinates, int[][] pairs){
        // Every pair gets weight 1, so the centres are plain means and the RMSD is unweighted.
        double w[] = new double[pairs[0].length];
        for (int i = 0; i < pairs[0].length; i++){
            w[i] = 1;
        }
        return quatfit(fitCoordinates, w, pairs);
    }

    
    /**
     * Method quatfit
     *
     * @param fitCoordinates
     * @param weightFrom0 weights
     * @return double
     */
    public double quatfit(double[][] fitCoordinates, double[] weightFrom0){
        // Weights are indexed by pair position, which here equals the atom index.
        int pairs[][] = new int[2][fitCoordinates.length];
        for (int i = 0; i < fitCoordinates.length; i++){
            pairs[0][i] = i;
            pairs[1][i] = i;
        }
        return quatfit(fitCoordinates, weightFrom0, pairs);
    }
    
    /**
     * Method quatfit
     *
     * @param fitCoordinates
     * @param weightFrom0
     * @param pairs 2 x i int-Array of related atom-numbers
     * @return double
     */
    public double quatfit(double[][] fitCoordinates, double[] weightFrom0, int[][] pairs) {

        double ur[] = new double[3]; //centre of gravity of the ref mol
        double uf[] = new double[3]; //centre of gravity of the fit mol
        double[][] u = new double[3][3]; //rotation matrix, row wise
        // q is replaced by a new array on every fit, so arrays returned earlier by getQuaternions
        // keep the old values.
        q = new double[4]; //contains the quaternion parameter for U

        int nat_f; //Number of atoms in mol2
        int nat_r; //Number of atoms in mol1
        
        // pairs[0] sets the pair count, and pairs[1] and the weights must have at least that many
        // entries.
        int natoms = pairs[0].length;
        double[] weight = new double[natoms];
        double[][] xyz_1 = new double[natoms][3];// ref molecule
        double[][] xyz_2 = new double[natoms][3];//fit molecule

        // The caller's weight array is used as given, indexed by pair position.
        weight = weightFrom0; //use weights from list

        // Nothing is copied here: the caller's fitCoordinates array is moved in place onto the
        // reference, and that moved array is the fitted result.
        xyz_f = fitCoordinates;

        nat_r = xyz_r.length;//get dimension of the ref coords
        nat_f = xyz_f.length;
        
        // Paired atoms are copied so that centring them leaves the reference untouched. Both
        // copies are then centred and the quaternion is fitted on them. Every fit atom is rotated
        // about uf and finally moved to ur.
        for (int i = 0; i < natoms; i++) {
            for (int k = 0; k < 3; k++){
                xyz_1[i][k] = xyz_r[pairs[0][i]][k];
                xyz_2[i][k] = xyz_f[pairs[1][i]][k];
            }
        }

        //computed centre-of-mass of ref samples(ur)
        JQuatFit.center(natoms, xyz_1, weight, 1, ur);
        
        //computed centre-of-mass of fit samples (uf) (incl. weights!)
        JQuatFit.center(natoms, xyz_2, weight, 1, uf);

        //computed quaternion parameter and the rotation matrix u from
        //it
        JQuatFit.qtrfit(natoms, xyz_2, xyz_1, weight, q, u, max_sweeps);

        //transfer fit molecule to origin
        JQuatFit.center(nat_f, xyz_f, weight, 2, uf);

        //rotate whole fit molecule (single atoms)
        rotmol(nat_f, xyz_f, xyz_f, u);

        //do the same for the paired atoms of the fit molecule
        rotmol(natoms, xyz_2, xyz_2, u);

        //transfer fit molecule to reference position
        JQuatFit.center(nat_f, xyz_f, weight, 3, ur);
        // getRot_matrix returns this same array, not a copy.
        rot_matrix = u;

        // rms is calculated from the distance between the fitted
        // molecule and the reference molecule
        JQuatFit.center(natoms, xyz_2, weight, 3, ur);
        // Adding ur to both paired sets leaves their differences unchanged, so the RMSD below is
        // that of the centred, rotated pairs.
        JQuatFit.center(natoms, xyz_1, weight, 3, ur);
        //find the distances
        double sum = 0;
        double weightsum = 0;
        // Divides by the weight sum. Two pairs with squared distances 1 and 3 at weight 1, or both
        // at weight 2, give sqrt(4/2) ≈ 1.41.
        for (int i = 0; i < xyz_1.length; i++){
            double d_x = xyz_1[i][0] - xyz_2[i][0];
            double d_y = xyz_1[i][1] - xyz_2[i][1];
            double d_z = xyz_1[i][2] - xyz_2[i][2];
            sum = sum + weight[i]*(d_x*d_x + d_y*d_y + d_z*d_z);
            weightsum = weightsum + weight[i];
        }
        // A NaN sum fails this test, so the method then returns 0.
        if (sum > 0){
            sum = Math.sqrt(sum/weightsum);
        }
        else sum = 0;
        //return rmsd
        return sum;
    }
    
    /**
     * Method getRot_matrix
     *
     * @return double[][]
     */
    public double[][] getRot_matrix() {
        // Null before the first fit.
        return rot_matrix;
    }
    

    /**
     * Method center
     *
     * @param n is given
     * @param x
     * @param w
     * @param io
     * @param o
     */
    private static void center(int n, double[][] x, double[] w, int io,
                               double[] o) {
        // io 1 computes the centre of the first n rows into o and subtracts it. io 2 subtracts the
        // given o, and io 3 adds it. w is read only for io 1.
        double modif;
        int j;
        double wnorm;
        int i;

        if (io == 2) {
            modif = -1.0;
        } else if (io == 3) {
            modif = 1.0;
        } else {
            modif = -1;
            o[0] = 0;
            o[1] = 0;
            o[2] = 0;

            /* accumulate coordinates weighted by the square root of the weights */
            wnorm = 0;

            // Each row is weighted by the square root of its weight. For example, x = 0 and 3 with
            // weights 1 and 4 give (0 + 2·3)/(1 + 2) = 2.
            for (j = 0; j < n; ++j) {
                o[0] += x[j][0] * Math.sqrt(w[j]);
                o[1] += x[j][1] * Math.sqrt(w[j]);
                o[2] += x[j][2] * Math.sqrt(w[j]);
                wnorm += Math.sqrt(w[j]);
            }

            // All-zero weights make wnorm 0 and the centre NaN.
            o[0] = o[0] / wnorm;
            o[1] = o[1] / wnorm;
            o[2] = o[2] / wnorm;
        }

        // io 1 also reaches this loop, so its rows end up centred on o.
        for (i = 0; i < n; ++i) {
            x[i][0] = x[i][0] + (modif * o[0]);
            x[i][1] = x[i][1] + (modif * o[1]);
            x[i][2] = x[i][2] + (modif * o[2]);
        }
    }

    
    /**
     * Method rotmol
     *
     * @param n
     * @param x
     * @param y
     * @param u
     */
    private void rotmol(int n, double[][] x,
                        double[][] y, double[][] u) {
        int i;
        double x1;
        double y1;
        double z1;

        // Multiplies each row by the transpose of u, so column k of u forms output k. The results
        // are held in temporaries first, which lets x and y be the same array.
        for (i = 0; i < n; ++i) {
            x1 = (u[0][0] * x[i][0]) + (u[1][0] * x[i][1]) +
                 (u[2][0] * x[i][2]);
            y1 = (u[0][1] * x[i][0]) + (u[1][1] * x[i][1]) +
                 (u[2][1] * x[i][2]);
            z1 = (u[0][2] * x[i][0]) + (u[1][2] * x[i][1]) +
                 (u[2][2] * x[i][2]);

            y[i][0] = x1;
            y[i][1] = y1;
            y[i][2] = z1;
        }
    }

    /**
     * Method jacobi
     *
     * @param a
     * @param d
     * @param v
     * @param nrot
     */
    public static void jacobi(double[][] a, double[] d, double[][] v, int nrot) {
        // Converged when the summed off-diagonal magnitude is at most 1e-12 times the summed
        // diagonal magnitude.
        double big = 1.0E-12;
        int ip;
        int iq;
        int i;
        int j;
        double small = 0.0;
        double c_b12 = 0.5;
        double c_b13 = 1.0;
        // Fixed at 4, so a, d and v must be at least 4 x 4. Only the upper triangle of a is read,
        // and it is overwritten.
        int n = 4;
        double onorm;
        double b;
        double dnorm;
        double dma;
        double q;
        double t;
        double c;
        double s;
        double atemp;
        double vtemp;
        double dtemp;
        int l;
        int k;

        for (ip = 0; ip < n; ++ip) {
            for (iq = 0; iq < n; ++iq) {
                v[ip][iq] = 0.0;
            }

            v[ip][ip] = 1.0;
            d[ip] = a[ip][ip];
        }

        // nrot is the maximum number of sweeps. Without convergence the method returns with d
        // unsorted. A zero matrix gives 0/0 = NaN, which never passes the test.
        for (l = 1; l <= nrot; ++l) {
            dnorm = 0.0;
            onorm = 0.0;

            for (j = 0; j < n; ++j) {
                dnorm += Math.abs(d[j]);

                for (i = 0; i <= (j - 1); ++i) {
                    onorm += Math.abs(a[i][j]);
                }
            }

            if ((onorm / dnorm) <= big) {
                nrot = l;

                // Selection sort into ascending eigenvalues, swapping eigenvector columns along
                // with them, so column n-1 belongs to the largest eigenvalue.
                for (j = 0; j < (n - 1); ++j) {
                    k = j;
                    dtemp = d[k];

                    for (i = j + 1; i <= (n - 1); ++i) {
                        if (d[i] < dtemp) {
                            k = i;
                            dtemp = d[k];
                        }
                    }

                    if (k > j) {
                        d[k] = d[j];
                        d[j] = dtemp;

                        for (i = 0; i < n; ++i) {
                            dtemp = v[i][k];
                            v[i][k] = v[i][j];
                            v[i][j] = dtemp;
                        }
                    }
                }

                return;
            }

            for (j = 1; j < n; ++j) {
                for (i = 0; i < j; ++i) {
                    b = a[i][j];

                    // small is 0, so every nonzero off-diagonal element is rotated away.
                    if (Math.abs(b) > small) {
                        dma = d[j] - d[i];

                        // When b is negligible next to dma, t = b/dma avoids squaring a huge q.
                        if ((Math.abs(dma) + Math.abs(b)) <= Math.abs(dma)) {
                            t = a[i][j] / dma;
                        } else {
                            q = c_b12 * dma / b;
                            // This is the smaller root of t² + 2qt − 1 = 0, which keeps the
                            // rotation angle within 45 degrees.
                            t = c_b13 / (Math.abs(q) + Math.sqrt(1.0 + (q * q)));

                            if (q < 0.0) {
                                t = -t;
                            }
                        }

                        c = c_b13 / Math.sqrt((t * t) + 1.0);
                        s = t * c;
                        a[i][j] = 0.0;

                        for (k = 0; k < i; ++k) {
                            atemp = c * a[k][i] - s * a[k][j];
                            a[k][j] = s * a[k][i] + c * a[k][j];
                            a[k][i] = atemp;
                        }

                        for (k = i + 1; k < j; ++k) {
                            atemp = c * a[i][k] - s * a[k][j];
                            a[k][j] = s * a[i][k] + c * a[k][j];
                            a[i][k] = atemp;
                        }

                        for (k = j + 1; k < n; ++k) {
                            atemp = c * a[i][k] - s * a[j][k];
                            a[j][k] = s * a[i][k] + c * a[j][k];
                            a[i][k] = atemp;
                        }

                        for (k = 0; k < n; ++k) {
                            vtemp = c * v[k][i] - s * v[k][j];
                            v[k][j] = s * v[k][i] + c * v[k][j];
                            v[k][i] = vtemp;
                        }

                        // The diagonal is updated directly from the rotation, and d[i] + d[j] is
                        // unchanged, so the sum of d stays equal to the trace.
                        dtemp = (c * c * d[i]) + (s * s * d[j]) - (2.0 * c * s * b);
                        d[j] = (s * s * d[i]) + (c * c * d[j]) + (2.0 * c * s * b);
                        d[i] = dtemp;
                    }
                }
            }
        }

        return;
    }

    /**
     * Method q2mat
     *
     * @param q
     * @param u
     */
    private static void q2mat(double[] q, double[][] u) {
        int c_b12 = 2;

        // Rotation matrix of the quaternion with q[0] as the scalar part. It is orthogonal only
        // for a unit q. Flipping the sign of q gives the same matrix.
        u[0][0] = (q[0] * q[0]) + (q[1] * q[1]) - (q[2] * q[2]) -
                  (q[3] * q[3]);
        u[0][1] = c_b12 * ((q[1] * q[2]) - (q[0] * q[3]));
        u[0][2] = c_b12 * ((q[1] * q[3]) + (q[0] * q[2]));
        u[1][0] = c_b12 * ((q[2] * q[1]) + (q[0] * q[3]));
        u[1][1] = (q[0] * q[0]) - (q[1] * q[1]) + (q[2] * q[2]) -
                  (q[3] * q[3]);
        u[1][2] = c_b12 * ((q[2] * q[3]) - (q[0] * q[1]));
        u[2][0] = c_b12 * ((q[3] * q[1]) - (q[0] * q[2]));
        u[2][1] = c_b12 * ((q[3] * q[2]) + (q[0] * q[1]));
        u[2][2] = (q[0] * q[0]) - (q[1] * q[1]) - (q[2] * q[2]) +
                  (q[3] * q[3]);

        return;
    }

    /**
     * Method qtrfit
     *
     * @param n
     * @param x
     * @param y
     * @param w
     * @param q
     * @param u
     * @param nr
     */
    private static void qtrfit(int n, double[][] x, double[][] y,
                               double[] w, double[] q, double[][] u, int nr) {
        double c[][] = new double[4][4];
        double v[][] = new double[4][4];
        double[] d = new double[4];

        double xxyx = 0.0;
        double xxyy = 0.0;
        double xxyz = 0.0;
        double xyyx = 0.0;
        double xyyy = 0.0;
        double xyyz = 0.0;
        double xzyx = 0.0;
        double xzyy = 0.0;
        double xzyz = 0.0;
        int i = 0;

        /* compute the correlation matrix */
        for (i = 0; i < n; ++i) {
            // x is the fit set and y the reference, both already centred.
            xxyx += x[i][0] * y[i][0] * w[i];
            xxyy += x[i][0] * y[i][1] * w[i];
            xxyz += x[i][0] * y[i][2] * w[i];
            xyyx += x[i][1] * y[i][0] * w[i];
            xyyy += x[i][1] * y[i][1] * w[i];
            xyyz += x[i][1] * y[i][2] * w[i];
            xzyx += x[i][2] * y[i][0] * w[i];
            xzyy += x[i][2] * y[i][1] * w[i];
            xzyz += x[i][2] * y[i][2] * w[i];
        }

        // set up the matrix C
        for (i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; j++) {
                c[i][j] = 0.0;
            }
        }

        // Only the upper triangle is set, which is all that jacobi reads.
        c[0][0] = xxyx + xyyy + xzyz;

        /*
	   C is symmetric, so only the upper triangle is filled
        */
        c[0][1] = xzyy - xyyz;
        c[1][1] = xxyx - xyyy - xzyz;
        c[0][2] = xxyz - xzyx;
        c[1][2] = xxyy + xyyx;
        c[2][2] = xyyy - xzyz - xxyx;
        c[0][3] = xyyx - xxyy;
        c[1][3] = xzyx + xxyz;
        c[2][3] = xyyz + xzyy;
        c[3][3] = xzyz - xxyx - xyyy;

        // diagonalize C
        jacobi(c, d, v, nr);

        // extract the desired quaternion
        q[0] = v[0][3];
        // Column 3 holds the eigenvector of the largest eigenvalue only if jacobi converged and
        // sorted. Its length is 1, since v starts as the identity and is only rotated.
        q[1] = v[1][3];
        q[2] = v[2][3];
        q[3] = v[3][3];

        //compute the rotation matrix
        q2mat(q, u);

        return;
    }
    
    /**
     * Method getQuaternions
     *
     * @return double[]
     */
    public double[] getQuaternions(){
        // Null until the first quatfit call.
        return q;
    }

}
