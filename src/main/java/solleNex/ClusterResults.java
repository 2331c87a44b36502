/*
 * Bundles one clustering outcome: a cluster id for each atom and for each block, the cluster
 * count, per-atom confidence, the scaled point, rotation, unit-direction and H data, and lists of
 * domain and non-domain pairs. Clusterer fills everything except the pair lists at construction,
 * then attaches the pairs through the setters just before returning the object.
 */
package solleNex;

import java.util.ArrayList;

import org.la4j.Matrix;
import org.la4j.Vector;

public class ClusterResults {
    private final int[] atomClusterIds;
    private final int[] blockClusterIds;
    private final int numClusters;
    /**
     * One value per atom; in the one-cluster result that Clusterer builds, every value is zero.
     */
    private final double[] confidence;
    private Matrix scaledRandPoints;
    private Matrix scaledRotationVectors;
    private Matrix scaledUnitVectors;
    private Vector scaledH;
    private ArrayList<DomainPair> domains;
    private ArrayList<DomainPair> nondomains;

    /**
     * Arrays and matrices are kept as given, not copied; Clusterer hands in copies of both id
     * arrays. The pair lists start empty, so their getters return lists rather than null until a
     * setter replaces them.
     */
    public ClusterResults(int[] atomClusterIds, int[] blockClusterIds, int numClusters, double confidence[], Matrix scaledRandPoints, Matrix scaledRotationVectors, Matrix scaledUnitVectors, Vector scaledH) {
        this.atomClusterIds = atomClusterIds;
        this.blockClusterIds = blockClusterIds;
        this.numClusters = numClusters;
        this.confidence = confidence;
        this.scaledRandPoints = scaledRandPoints;
        this.scaledRotationVectors = scaledRotationVectors;
        this.scaledUnitVectors = scaledUnitVectors;
        this.scaledH = scaledH;
        domains = new ArrayList<>();
        nondomains = new ArrayList<>();
    }

    public Matrix getScaledRotationVectors() {
        return scaledRotationVectors;
    }

    public void setScaledRotationVectors(Matrix scaledRotationVectors) {
        this.scaledRotationVectors = scaledRotationVectors;
    }

    public ArrayList<DomainPair> getDomains() {
        return domains;
    }
    
    public ArrayList<DomainPair> getNondomains() {
        return nondomains;
    }

    public void setDomains(ArrayList<DomainPair> domains) {
        this.domains = domains;
    }

    public void setNondomains(ArrayList<DomainPair> nondomains) {
        this.nondomains = nondomains;
    }

    public Vector getScaledH() {
        return scaledH;
    }
    
    public Matrix getScaledUnitVectors() {
        return scaledUnitVectors;
    }

    public void setScaledH(Vector scaledH) {
        this.scaledH = scaledH;
    }

    public void setScaledUnitVectors(Matrix scaledUnitVectors) {
        this.scaledUnitVectors = scaledUnitVectors;
    }
    
    
    
    public Matrix getScaledRandPoints() {
        return scaledRandPoints;
    }

    public void setScaledRandPoints(Matrix scaledRandPoints) {
        this.scaledRandPoints = scaledRandPoints;
    }
    
    

    public int[] getBlockClusterIds() {
        return blockClusterIds;
    }

    public int[] getAtomClusterIds() {
        return atomClusterIds;
    }

    public int getNumClusters() {
        return numClusters;
    }

    public double[] getConfidence() {
        return confidence;
    }
    
    
}
