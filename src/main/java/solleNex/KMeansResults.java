/*
 * Bundles a k-means outcome: one cluster index per block, the mean columns, and every block's
 * distance to every mean, stored as the given references without copies.
 */
package solleNex;

import org.la4j.Matrix;

public class KMeansResults {
    private final int[] clusterIds;
    private final Matrix means;
    private final Matrix distancesToMeans;

    public KMeansResults(int[] clusterIds, Matrix means, Matrix distancesToMeans) {
        this.clusterIds = clusterIds;
        this.means = means;
        this.distancesToMeans = distancesToMeans;
    }

    public int[] getClusterIds() {
        return clusterIds;
    }

    public  Matrix getMeans() {
        return means;
    }

    public Matrix getDistancesToMeans() {
        return distancesToMeans;
    }
}
