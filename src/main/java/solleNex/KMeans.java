package solleNex;

import java.util.ArrayList;

import org.la4j.Matrix;
import org.la4j.Vector;

public class KMeans {
    /**
     * Column n of rand_points and unit_vectors describes one line with a unit direction. means has
     * one column per cluster: its first rand_points.rows() entries are a point, and the rest match
     * the rows of others. means is updated in place.
     */
    public static KMeansResults kmeans(Matrix means, Matrix rand_points, Matrix others, Matrix unit_vectors, int k, int iters){

        int numOfBlocks = unit_vectors.columns();
        int numOfOtherDims = others.rows();
        int numOfLineDims = rand_points.rows();
        int[] clusterIds = new int[numOfBlocks];
        Matrix distancesToMean = null;

        //for the desired number of iterations
        for (int iter = 0; iter<iters; iter++){
            //calculate distances of every point to each mean line point
            distancesToMean = Matrix.zero(k, numOfBlocks);
            //that is the same for every block of course. For all other dims it must already be taken account of the real coordinates
            //in the appropriate block.
            for (int j = 0; j < k; j++){
                for (int n = 0; n < numOfBlocks; n++){
                    // Squared distance from the mean's point to block n's line, plus the squared
                    // Euclidean distance in the remaining dimensions.
                    distancesToMean.set(j, n, Lines.lineToPointSquared(means.slice(0, j, numOfLineDims, j+1).toColumnVector(), rand_points.getColumn(n), unit_vectors.getColumn(n)));
                    //for the non-line-dimensions
                    for (int i = 0; i < numOfOtherDims; i++){
                        double part = Math.pow(means.get(numOfLineDims + i, j) - others.get(i, n), 2);
                        distancesToMean.set(j,n, distancesToMean.get(j,n) + part);
                    }
                }
            }

            //assign points to clusters
            //TODO: improvement by stopping inner loop if distance is larger then min distance found so far
            for (int i = 0; i < numOfBlocks; i++){
                int minId = 0;
                double minValue = distancesToMean.get(0, i);
                for (int n = 0; n < k; n++){
                    double tmpValue = distancesToMean.get(n, i);
                    // Strict comparison, so ties go to the lowest cluster index.
                    if (tmpValue < minValue){
                        minId = n;
                        minValue = tmpValue;
                    }
                }
                clusterIds[i] = minId;
            }

            //calculate new lines
            Matrix old_means = means.copy();
            for (int m = 0; m < k; m++){
                ArrayList<Vector> points = new ArrayList<>();
                ArrayList<Vector> units = new ArrayList<>();
                ArrayList<Vector> oth = new ArrayList<>();
                for (int n = 0; n < numOfBlocks; n++){
                    if (clusterIds[n] == m) {
                        points.add(rand_points.getColumn(n));
                        units.add(unit_vectors.getColumn(n));
                        oth.add(others.getColumn(n));
                    }
                }
                // A cluster left without blocks keeps its previous mean.
                if (points.size() > 0) {
                    //calculate new line as a bimean of the points. Means for all other coordinates are added.
                    means.setColumn(m, Lines.append(Lines.meanOfLines(points, units), Lines.meanOfOthers(numOfOtherDims, oth)));
                }
            }
            // Stops once no mean entry has moved by more than 0.001.
            if (old_means.equals(means, 0.001)) {break;}//cancel, if there were no changes

        }

        // Ids and distances come from the means before the last update. With iters 0 the distances
        // are null and every id is 0.
        return new KMeansResults(clusterIds, means, distancesToMean);
    }

}
