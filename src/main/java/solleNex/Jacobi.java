/*
 * Diagonalises a symmetric matrix with cyclic Jacobi rotations, reading only its upper triangle,
 * and keeps the eigenvalues and eigenvectors for the getters. Each sweep zeroes off-diagonal
 * elements by plane rotations applied both to the matrix and to the accumulated eigenvector
 * matrix. Eigenvalue shifts are gathered during a sweep and folded in at its end. After the sweeps
 * the eigenvalues are sorted ascending together with their eigenvector columns, so the last column
 * belongs to the largest one.
 */
package solleNex;

/**
 * Methods for matrix diagonalisation
 */
public class Jacobi {
    /*
     * column i of eigenvectors is the eigenvector of eigenvalues[i]
     */
    private double[] eigenvalues;
    private double[][] eigenvectors;

    /**
     * Computes eigen values and eigen vectors for given matrix
     * @param dim
     * @param dimPhys dim of real matrix
     * @param matr matrix that will be transformed
     */
    public void diagonalisation(int dim, int dimPhys, double[][] matr) {
        double[] b; //diag elements of matrix
        double[] z;//accumulated eigen value corrections of one sweep
        double g;
        double h;
        double sm;
        double s;
        double t;
        double tau;
        double c;
        double theta;
        double tresh;

        // The loop has no early exit, so all 100 sweeps run; once every off-diagonal element is
        // zero, no further rotation happens.
        int maxrot = 100;//maximum number of jacobi iterations
        // Only the first dim entries are filled and used, so dimPhys must be at least dim and matr
        // at least dim by dim.
        eigenvalues = new double[dimPhys];//eig values
        b = new double[dimPhys];
        z = new double[dimPhys];
        eigenvectors = new double[dim][dim];
        // Eigenvectors start as the identity so that each rotation accumulates into them.
        for (int i = 0; i < dim; i++) {
            eigenvectors[i][i] = 1;
            b[i] = matr[i][i];
            eigenvalues[i] = b[i];
        }
        for (int j = 0; j < maxrot; j++) {
            sm = 0;
            for (int m = 0; m < dim - 1; m++) {
                for (int i = m + 1; i < dim; i++) {
                    sm += Math.abs(matr[m][i]);
                }
            }
            // Off-diagonals still nonzero as the last sweep starts are reported.
            if (sm != 0 && j == maxrot - 1)
                System.out.println("Jacobi matrix diagonalization not converged") ;

            // In the first three sweeps only elements above a fifth of the mean off-diagonal
            // magnitude are rotated, e.g. dim 4 and sm 8 give a threshold of 0.1; after that, any
            // nonzero element is rotated.
            if (j < 3) tresh = (0.2 * sm) / Math.pow(dim, 2);
            else tresh = 0;
            for (int n = 0; n < dim - 1; n++) {
                for (int i = n + 1; i < dim; i++) {
                    g = 100 * Math.abs(matr[n][i]);
                    // From the fifth sweep on, an element whose hundredfold value vanishes beside
                    // both diagonal values is zeroed without a rotation.
                    if (j > 3 && (Math.abs(eigenvalues[n]) + g == Math.abs(eigenvalues[n])) && (Math.abs(eigenvalues[i]) + g == Math.abs(eigenvalues[i]))) {
                        matr[n][i] = 0; // set rounding errors to zero
                    } else if (Math.abs(matr[n][i]) > tresh) {
                        h = eigenvalues[i] - eigenvalues[n];
                        // When h dwarfs the element, t = a/h avoids squaring a huge theta;
                        // otherwise t is the smaller root of t² + 2θt − 1 = 0, so the rotation
                        // angle stays at or below 45 degrees.
                        if (Math.abs(h) + g == Math.abs(h)) {
                            t = matr[n][i] / h;
                        } else {
                            theta = 0.5 * h / matr[n][i];
                            t = 1 / (Math.abs(theta) + Math.sqrt(1 + Math.pow(theta,2)));
                            if (theta < 0) {
                                t = -t;
                            }
                        }
                        c = 1 / Math.sqrt(1 + Math.pow(t,2));
                        s = t * c;
                        // With tau, each update g − s(h + g·tau) equals c·g − s·h but loses less
                        // precision.
                        tau = s / (1 + c);
                        h = t * matr[n][i];
                        z[n] -= h;
                        z[i] += h;
                        eigenvalues[n] = eigenvalues[n] - h;
                        eigenvalues[i] = eigenvalues[i] + h;
                        matr[n][i] = 0;
                        // The three loops split k into the ranges before n, between n and i, and
                        // after i, so only upper-triangle elements are read and written.
                        for (int i2 = 0; i2 < n; i2++) {
                            g = matr[i2][n];
                            h = matr[i2][i];
                            matr[i2][n] = g - s * (h + g * tau);
                            matr[i2][i] = h + s * (g - h * tau);
                        }
                        for (int i2 = n + 1; i2 < i; i2++) {
                            g = matr[n][i2];
                            h = matr[i2][i];
                            matr[n][i2] = g - s * (h + g * tau);
                            matr[i2][i] = h + s * (g - h * tau);
                        }
                        for (int i2 = i + 1; i2 < dim; i2++) {
                            g = matr[n][i2];
                            h = matr[i][i2];
                            matr[n][i2] = g - s * (h + g * tau);
                            matr[i][i2] = h + s * (g - h * tau);
                        }
                        for (int i2 = 0; i2 < dim; i2++) {
                            g = eigenvectors[i2][n];
                            h = eigenvectors[i2][i];
                            eigenvectors[i2][n] = g - s * (h + g * tau);
                            eigenvectors[i2][i] = h + s * (g - h * tau);

                        }
                    }
                }
            }
            // b holds the values from the start of the sweep; adding the summed shifts in z and
            // resetting z limits rounding drift.
            for (int l = 0; l < dim; l++) {
                b[l] = b[l] + z[l];
                eigenvalues[l] = b[l];
                z[l] = 0;
            }
        }
        double p;
        //Sort eig values in ascenting order
        for (int k = 0; k < (dim); k++){
            int m = k;
            p = eigenvalues[k];
            for (int n = k + 1; n < (dim); n++){
                if (eigenvalues[n] < p) {
                    m = n;
                    p = eigenvalues[n];
                }
            }
            if (m != k) {
                eigenvalues[m] = eigenvalues[k];
                eigenvalues[k] = p;
                for (int n = 0; n < (dim); n++){
                    p = eigenvectors[n][k];
                    eigenvectors[n][k] = eigenvectors[n][m];
                    eigenvectors[n][m] = p;
                }
            }

        }
        return;
    }

    /**
     * Returns the internal array itself, which is null until diagonalisation has run.
     */
    public double[] getEigenvalues() {
        return eigenvalues;
    }

    public double[][] getEigenvectors() {
        return eigenvectors;
    }
}
