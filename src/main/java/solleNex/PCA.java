package solleNex;

public class PCA {

    /**
     * The principal axes are the eigenvectors of the inertia tensor.
     */
    public static PrincipalComponentResults principalComponentAnalysis(double[][] coordinates) {
    	// multivariate analysis

        double[] sums = new double[3];   // sums of the x and y (and z) coordinates
        double[] means = new double[3];
        // The caller's array is centred in place below, so afterwards each row holds that point's
        // offset from the centroid. An empty array makes total zero and every mean NaN.
        int total = coordinates.length;

        for (int i = 0; i < total; i++) {
            for (int n = 0; n < sums.length; n++) {
                sums[n] += coordinates[i][n];
            }
        }
        // take the mean to find the centroid
        for (int j = 0; j < sums.length; j++) {
            means[j] = sums[j] / total;
        }
        // Second moments of the centred points, divided by the point count. Example: points
        // (1,0,0) and (-1,0,0) give diagonal 0, 1, 1 and zero off-diagonal entries.
        double[][] inertiaTensor = new double[3][3];

        for (int k = 0; k < total; k++) {
            // calculate displacement from centroid
            for (int n = 0; n < sums.length; n++) {
                coordinates[k][n] = coordinates[k][n] - means[n];
            }
            inertiaTensor[0][0] += Math.pow(coordinates[k][1], 2) + Math.pow(coordinates[k][2], 2); // y^2 + z^2
            inertiaTensor[1][1] += Math.pow(coordinates[k][0], 2) + Math.pow(coordinates[k][2], 2); // x^2 + z^2 .. 
            inertiaTensor[2][2] += Math.pow(coordinates[k][0], 2) + Math.pow(coordinates[k][1], 2); // x^2 + y^2
            // Only the lower triangle is accumulated here. It is mirrored into the upper triangle
            // after the division so the tensor is symmetric.
            inertiaTensor[1][0] -= (coordinates[k][0] * coordinates[k][1]); // xy
            inertiaTensor[2][0] -= (coordinates[k][0] * coordinates[k][2]); // xz
            inertiaTensor[2][1] -= (coordinates[k][1] * coordinates[k][2]); // yz 
        }

        inertiaTensor[0][0] = inertiaTensor[0][0] / total;
        inertiaTensor[1][1] = inertiaTensor[1][1] / total;
        inertiaTensor[2][2] = inertiaTensor[2][2] / total;
        inertiaTensor[1][0] = inertiaTensor[1][0] / total;
        inertiaTensor[2][0] = inertiaTensor[2][0] / total;
        inertiaTensor[2][1] = inertiaTensor[2][1] / total;
        inertiaTensor[0][1] = inertiaTensor[1][0];
        inertiaTensor[0][2] = inertiaTensor[2][0];
        inertiaTensor[1][2] = inertiaTensor[2][1];

        // now find the eigenvectors of the inertia tensor ... 
        Jacobi jac = new Jacobi();
        // Eigenvectors come back as columns. Column m is axis m, which is how the projection in
        // orientAlongPrincipalAxis reads them.
        jac.diagonalisation(3, 3, inertiaTensor);   // calculate eigenvalues
        double[][] vec = jac.getEigenvectors();   // get eigenvectors

        // check direction of eigenvectors
        double det = 0;
        // Each point with a positive projection onto axis m negates that axis. A point with a
        // projection of exactly zero ends the scan for that axis.
        for (int m = 0; m <= 2; m++) {
            for (int n = 0; n < total; n++) {
                det = vec[0][m] * coordinates[n][0] + vec[1][m] * coordinates[n][1] + vec[2][m] * coordinates[n][2]; 
                if (det > 0) {
                    for (int row = 0; row < 3; row++) {
                        vec[row][m] = -vec[row][m];
                    }
                }
                if (det == 0) {
                    break;
                }      
            }
        }

        // make sure we have vectors right handed
        double xterm = vec[0][0] * (vec[1][1] * vec[2][2] - vec[1][2] * vec[2][1]);
        double yterm = vec[1][0] * (vec[0][2] * vec[2][1] - vec[0][1] * vec[2][2]);
        double zterm = vec[2][0] * (vec[0][1] * vec[1][2] - vec[0][2] * vec[1][1]);
        // xterm, yterm and zterm are the cofactor expansion of the axis matrix down its first
        // column, so their sum is its determinant. A negative value means a left-handed frame,
        // which is turned around by negating the third axis. The three terms keep their values
        // from before this flip.
        det = xterm + yterm + zterm;
        if (det < 0) {
            for (int n = 0; n < 3; n++) {
                vec[n][2] = -vec[n][2];
            }
        }
        
        // now we have to sort out which principal axis is the biggest! X = 0, Y = 1, Z = 2
        int[] order;
        // The three determinant terms, not the eigenvalues, are ranked from largest to smallest.
        // Any tie for the largest fails both earlier tests, so the order then starts with 2.
        if (xterm > yterm && xterm > zterm) // x is the main axis
        {
            if (yterm > zterm) {
                order = new int[]{0, 1, 2};
            } else {
                order = new int[]{0, 2, 1};
            }
        } else if (yterm > xterm && yterm > zterm) // y is the main axis
        {
            if (xterm > zterm) {
                order = new int[]{1, 0, 2};
            } else {
                order = new int[]{1, 2, 0};
            }
        } else // z is biggest
        {
            if (xterm > yterm) {
                order = new int[]{2, 0, 1};
            } else // y is bigger than x, z is not biggest
            {
                order = new int[]{2, 1, 0};
            }
        }
        // Terms, order, axis columns and Jacobi eigenvalues are passed on as the same array
        // references.
        PrincipalComponentResults results = new PrincipalComponentResults(new double[]{xterm, yterm, zterm}, order, vec, jac.getEigenvalues() );
        return results;
    }

    /**
     * Project the (centred) coordinates onto the principal axes
     */
    public static double[][] orientAlongPrincipalAxis(double[][] startingCoordinates) {
        int total = startingCoordinates.length;
        double[][] resultingCoordinates = new double[total][3];
        // This must run before the loop because it centres startingCoordinates in place, so the
        // projection below acts on centred points.
        PrincipalComponentResults results = principalComponentAnalysis(startingCoordinates);
        double[][] vec = results.getVectors();

        for (int i = 0; i < total; i++) {
            for (int j = 0; j < 3; j++) {
                // Dot product of point i with axis column j, so result column j is the coordinate
                // along axis j.
                resultingCoordinates[i][j] = (vec[0][j] * startingCoordinates[i][0]) 
                        + (vec[1][j] * startingCoordinates[i][1])
                        + (vec[2][j] * startingCoordinates[i][2]);
            }
        }
        return resultingCoordinates;
    }
}
