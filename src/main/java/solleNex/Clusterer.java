/*
 * Groups blocks into a growing number of clusters and keeps the last grouping whose domains pass a
 * screw-axis ratio test. cluster copies and optionally rescales the rotation vectors, extra
 * descriptors and points, then loops. Each pass runs KMeans from the current means and, with two
 * or more clusters, has the VoteMngr turn block labels into atom labels and Domain objects. It
 * then checks domain sizes and the ratio for every domain pair, and, unless finished, splits one
 * cluster in two and seeds the means for the next pass. The private helpers read and write the
 * fields that cluster fills in, so they only have meaning during a cluster call.
 */
package solleNex;

import LorviTro.ScrewAxArrowFinder;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.la4j.Matrix;
import org.la4j.Vector;

public class Clusterer {
    /**
     * Cap in the finish test: rounds stop once k_c exceeds it, provided the minimum domain count
     * is also exceeded.
     */
    private int k;
    /**
     * Current number of clusters; it rises by one on each pass that does not finish.
     */
    private int k_c;
    /**
     * Set by meetsRatio: true only when every domain pair of the round met the stopping ratio.
     */
    private boolean all_domain_pairs;
    private int minSize;
    /**
     * Cluster per atom from the vote; blockClusterIds holds the cluster per block.
     */
    private int[] atomClusterIds;
    private int[] blockClusterIds;
    /**
     * Unit-length direction of each block's rotation vector, one column per block.
     */
    private Matrix unit_vectors;
    /**
     * Working copy of the extra descriptors; rows 0-2 are reported as the rotation vectors and row
     * 3 as H.
     */
    private Matrix others;
    private Matrix rand_points;
    private Matrix rotationVectors;
    private Matrix paired;
    private Matrix total;
    /**
     * Domains from the latest vote, read at indices 0..k_c; entry 0 is left out of the size and
     * ratio tests.
     */
    ArrayList<Domain> domains;
    private VoteMngr votemngr;
    private double confidence[];
    private boolean atomVoting;
    private Parameters params;
    private int numAtoms;

    {
        // Default cap for the no-argument constructor; the full constructor overwrites it.
        k = 40;
    }
    /**
     * Pairs from the last saved round; these, not the final round's, are attached to the returned
     * results.
     */
    private ArrayList<DomainPair> lastTempDomains;
    private ArrayList<DomainPair> lastNonDomains;
    /**
     * Rebuilt on every meetsRatio call with the pairs that missed the ratio.
     */
    private ArrayList<DomainPair> nonDomainPairs;

    /**
     * numAtoms sizes the confidence array and the all-zero atom ids of the one-cluster result.
     */
    public Clusterer(int k, int minSize, VoteMngr votemngr, boolean atomVoting, Parameters params, int numAtoms) {
        this.k = k;
        this.minSize = minSize;
        this.votemngr = votemngr;
        this.atomVoting = atomVoting;
        this.params = params;
        this.numAtoms = numAtoms;
        
        lastTempDomains = new ArrayList<>();
        lastNonDomains = new ArrayList<>();
    }
    
    

    /**
     * Leaves every field except k unset, which is enough for readMtlClus.
     */
    public Clusterer() {
    }
    
    
    /**
     * Reads matlabout.txt from the working directory: the first integer is the array length and
     * the following integers fill it in order. Fewer values leave trailing zeros, more than the
     * count throw ArrayIndexOutOfBoundsException, and a missing file is logged and yields null.
     */
    public int[] readMtlClus() {
        try (Scanner scan = new Scanner(new File("matlabout.txt"))) {
            int numel = scan.nextInt();
            int[] arr = new int[numel];
            int i = 0;
            while(scan.hasNextInt()) {
                arr[i] = scan.nextInt();
                i++;
            }
            return arr;
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Clusterer.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Returns the most recent round that passed the saving test, or the one-cluster result if none
     * did. ArrotationVectors must have three rows, because each column is written into a three-row
     * matrix. Aothers needs at least four rows, since rows 0-2 and row 3 are reported separately.
     * All three inputs are indexed by the same block column.
     */
    public ClusterResults cluster(Matrix ArotationVectors, Matrix Aothers, Matrix Arand_points) {
        // Iteration cap passed to KMeans on every pass.
        int numOfIters = 50;
        int numOfLineDims = ArotationVectors.rows();
        int numOfOtherDims = Aothers.rows();
        int numOfDimsTotal = numOfLineDims + numOfOtherDims;
        int numOfBlocks = ArotationVectors.columns();
        
        //Save originals
        others = Aothers.copy();
        // These copies, with the others copy above, let the scaling methods replace rows and
        // matrices without touching the caller's inputs.
        rand_points = Arand_points.copy();
        rotationVectors = ArotationVectors.copy();
        
        //Get unit vectors 
        unit_vectors = Matrix.zero(3, rotationVectors.columns());
        // Prints the norm of a column of a freshly zeroed matrix, so the output is always 0.0.
        System.out.println(unit_vectors.getColumn(0).norm());

        // Each rotation vector is divided by its own length, so every column keeps only its
        // direction with length 1; a zero-length rotation vector has no direction and gives
        // non-finite entries.
        for (int i = 0; i < rotationVectors.columns(); i++) {
            unit_vectors.setColumn(i, rotationVectors.getColumn(i).divide(rotationVectors.getColumn(i).norm()));    
        }
        
        //Scale descriptors
        if(params.getFeaturescaling() == Parameters.FeatureScaling.PCA) scaleProposed();
        else if(params.getFeaturescaling() == Parameters.FeatureScaling.SIMPLE) scale();
        
        
        // By this point the PCA setting has run scaleProposed and SIMPLE has run scale; any other
        // setting leaves the copies unscaled. Clustering starts from one cluster whose mean is a
        // zero column.
        k_c = 1;
        Matrix means = Matrix.zero(numOfDimsTotal, k_c);
        boolean finished = false;
        ClusterResults clusRes = null;
        // Stays all zeros until the first multi-cluster vote, so the one-cluster result carries
        // zeros.
        confidence = new double[numAtoms];
        // Passes run with k_c = 1, 2, 3, and so on: each one clusters, evaluates, and then either
        // stops or splits one cluster for the next pass.
        while (!finished) {

            KMeansResults results = KMeans.kmeans(means, rand_points, others, unit_vectors, k_c, numOfIters);
            // Rows are clusters and columns are blocks, so get(c, b) is block b's distance to mean
            // c.
            Matrix distancesToMean = results.getDistancesToMeans();
            means = results.getMeans();
            // This array is edited in place by the split step below, so saved results take copies
            // of it.
            blockClusterIds = results.getClusterIds();
            // Only multi-cluster rounds are voted on and tested; a single cluster has no domain
            // pairs to compare.
            if (k_c > 1) {
                int[] residues = votemngr.getResidues();
                // atomVoting chooses which holdVotes overload VoteMngr runs; the other one also
                // receives the residue array.
                if (atomVoting) {
                    atomClusterIds = votemngr.holdVotes(k_c, blockClusterIds);
                } else {//use all atoms in each residue to vote
                    atomClusterIds = votemngr.holdVotes(k_c, blockClusterIds, residues);
                }
                domains = votemngr.getDomains();
                confidence = votemngr.getAtomConfidence();

                // Stopping needs more clusters than the configured minimum domains, plus either
                // more than k clusters or a held domain below minSize. Example with a minimum of 2
                // and k = 40: at k_c = 2 the loop never stops; at k_c = 3 it stops if any of
                // domains 1..3 is smaller than minSize. A round that stops here is never saved, so
                // the result comes from an earlier round.
                finished = (k_c > params.getMinimumDomains() && (k_c > k || !meetsMinSize()));
                if (!finished) { //check domain pairs against ratio before saving
                    ArrayList<DomainPair> thisTempDomains = meetsRatio();
                    
                    // ANYDOMAINPAIRS saves the round if at least one pair meets the stopping
                    // ratio; ALLDOMAINPAIRS saves it only when every pair does. Under any other
                    // setting, no multi-cluster round is saved.
                    if ((params.getRatiocriteria() == Parameters.SavingCriteria.ANYDOMAINPAIRS && !thisTempDomains.isEmpty())
                            || (params.getRatiocriteria() == Parameters.SavingCriteria.ALLDOMAINPAIRS && all_domain_pairs)) {
                        lastTempDomains = thisTempDomains;
                        lastNonDomains = nonDomainPairs;

                        // Id arrays are copied because blockClusterIds is rewritten by the split
                        // below. The scaled matrices are passed by reference, with rows 0-2 of
                        // others as the rotation vectors and row 3 as H.
                        clusRes = new ClusterResults(Arrays.copyOf(atomClusterIds, atomClusterIds.length),
                                Arrays.copyOf(blockClusterIds, blockClusterIds.length),
                                k_c,
                                confidence,
                                rand_points,
                                others.slice(0, 0, 3, others.columns()),
                                unit_vectors,
                                others.getRow(3));
                    }
                }
            } else { //Default clustering results and make current dim cluster 0
                // With one cluster every atom belongs to cluster 0, which a fresh int array
                // already gives.
                atomClusterIds = new int[numAtoms];

                clusRes = new ClusterResults(Arrays.copyOf(atomClusterIds, atomClusterIds.length),
                        Arrays.copyOf(blockClusterIds, blockClusterIds.length),
                        k_c,
                        confidence,
                        rand_points,
                        others.slice(0, 0, 3, others.columns()),
                        unit_vectors,
                        others.getRow(3)); 
                
            }
            

            if (!finished) { //split cluster further and see if yields two good domains
                int k_split;
                int k_new;
                double avdist;
                if (k_c == 1) {      //if 1st time
                    k_c = 2;
                    k_split = 0;   //split cluster num 0
                    k_new = k_c - 1; //index 1
                    //will use average distance of all clusters b/c no other clusters yet
                    double sumdist = 0;
                    // Inside these loops k is the loop index, which hides the cap field k.
                    // Example: distances 1, 2 and 6 to the single mean give avdist 3.
                    for (int k = 0; k < numOfBlocks; k++) {
                        sumdist += distancesToMean.get(0, k);
                    }
                    avdist = sumdist / numOfBlocks;
                } else {  //use ones with largest stand dev
                    ++k_c;  //we have added one more cluster 
                    k_new = k_c - 1;
                    Vector sumdists = Vector.zero(k_c);
                    Vector counts = Vector.zero(k_c);
                    double maxstanddev = -1;
                    int ind = -1;
                    // For each existing cluster, this counts its blocks and sums their distances
                    // to its own mean; the cluster with the largest sqrt(sum/(count-1)) is split.
                    // Example: distances 1, 2 and 3 give sqrt(6/2) ≈ 1.73 and avdist 2.
                    for (int k = 0; k < k_new; k++) {
                        for (int n = 0; n < numOfBlocks; n++) {
                            if (blockClusterIds[n] == k) {
                                counts.set(k, counts.get(k) + 1);
                                sumdists.set(k, sumdists.get(k) + distancesToMean.get(k, n));
                            }
                        }
                        double standdev = Math.sqrt(sumdists.get(k) / (counts.get(k) - 1));
                        if (standdev > maxstanddev) {
                            maxstanddev = standdev;
                            ind = k;
                        }
                    }
                    k_split = ind;
                    avdist = sumdists.get(k_split) / counts.get(k_split);
                }
                // Blocks of the split cluster at or beyond the average distance move to the new
                // cluster: with distances 1, 2 and 3 and avdist 2, the blocks at 2 and 3 move. If
                // all members are equally distant, every one moves, and updateMean then keeps the
                // split cluster's old mean.
                for (int m = 0; m < numOfBlocks; m++) { //reassign ind to new
                    if (blockClusterIds[m] == k_split && distancesToMean.get(k_split, m) >= avdist) {
                        blockClusterIds[m] = k_new;
                    }
                }
                //copy over previous k_c-1 clusters
                Matrix newmeans = Matrix.zero(numOfDimsTotal, k_c);
                // Columns 0..k_new-1 carry over; column k_new starts at zero and stays zero if no
                // block moved into it.
                for (int j = 0; j < k_new; j++) {
                    newmeans.setColumn(j, means.getColumn(j));
                }
                means = newmeans;    //k_c partitions now 
                //update partition.mean for split and new
                means = updateMean(k_split, means, numOfBlocks, numOfOtherDims);
                // Both changed clusters get fresh means from their current members, and these
                // means seed KMeans on the next pass.
                means = updateMean(k_new, means, numOfBlocks, numOfOtherDims);
            }
        }
        // Pairs from the last saved round replace the results' starting lists; if no multi-cluster
        // round was saved, they are the empty lists made in the constructor.
        clusRes.setDomains(lastTempDomains);
        clusRes.setNondomains(lastNonDomains);
        return clusRes;
    }

    /**
     * Recomputes column index of means from the blocks now labelled index. The line part comes
     * from Lines.meanOfLines over their points and unit directions, and the rest from
     * Lines.meanOfOthers over their other descriptors. An empty cluster leaves the column as it
     * was; the matrix is changed in place and also returned.
     */
    private Matrix updateMean(int index, Matrix means, int numOfBlocks, int numOfOtherDims) {
        //gather blocks of this cluster
        ArrayList<Vector> points = new ArrayList();
        ArrayList<Vector> units = new ArrayList<Vector>();
        ArrayList<Vector> oth = new ArrayList<Vector>();
        for (int m = 0; m < numOfBlocks; m++) {
            if (blockClusterIds[m] == index) {
                points.add(rand_points.getColumn(m));
                units.add(unit_vectors.getColumn(m));
                oth.add(others.getColumn(m));
            }
        }
        if (points.size() > 0) {
            means.setColumn(index, Lines.append(Lines.meanOfLines(points, units), Lines.meanOfOthers(numOfOtherDims, oth)));
        }
        return means;
    }

    /**
     * Standardises to mean 0 and spread 1 with the population deviation: [1, 2, 3] has mean 2 and
     * std ≈ 0.816, giving about [-1.22, 0, 1.22]. A constant vector has std 0 and gives non-finite
     * entries.
     */
    private Vector scaleFeature(Vector unscaled) {
        double mean = unscaled.sum() / unscaled.length();
        double std = std(unscaled);
        Vector results = unscaled.copy();
        results = results.subtract(mean).divide(std);
        return results;
    }

    /**
     * Divides the summed squared deviations by n, not n-1, so [1, 3] gives sqrt(2/2) = 1.
     */
    private double std(Vector unscaled) {
        double mean = unscaled.sum() / unscaled.length();
        Vector subtsq = unscaled.copy();
        for (int i = 0; i < subtsq.length(); i++) {
            double crnt = subtsq.get(i);
            subtsq.set(i, Math.pow(crnt - mean, 2));
        }

        double std = Math.sqrt(subtsq.sum() / subtsq.length());
        return std;
    }

    /**
     * Standardises every row of others and of rand_points separately, so each descriptor and
     * coordinate ends with mean 0 and spread 1 across blocks.
     */
    private void scale() {
        int i;
        for (i = 0; i < others.rows(); i++) {
            Vector h = others.getRow(i);
            others.setRow(i, scaleFeature(h));
        }
        for (i = 0; i < rand_points.rows(); i++) {
            Vector h = rand_points.getRow(i);
            rand_points.setRow(i, scaleFeature(h));
        }

    }

    /**
     * Centres rows 0-2 on their own means but divides all three by the deviation of the row with
     * the widest range, so proportions between axes survive. Ties go to the later row: equal x and
     * y ranges compare y with z, and equal x and z ranges pick z. The rows are written back into
     * toScale, which is also returned.
     */
    private Matrix scaleOld(Matrix toScale) {
        Vector vcx = toScale.getRow(0);
        Vector vcy = toScale.getRow(1);
        Vector vcz = toScale.getRow(2);
        double diffx = vcx.max() - vcx.min();
        double diffy = vcy.max() - vcy.min();
        double diffz = vcz.max() - vcz.min();
        Vector vce;
        if (diffx > diffy) {
            if (diffx > diffz) {
                vce = vcx;
            } else {
                vce = vcz;
            }
        } else {
            if (diffy > diffz) {
                vce = vcy;
            } else {
                vce = vcz;
            }
        }
        double meanx = vcx.sum() / vcx.length();
        double meany = vcy.sum() / vcy.length();
        double meanz = vcz.sum() / vcz.length();
        double stdv = std(vce);
        toScale.setRow(0, toScale.getRow(0).subtract(meanx).divide(stdv));
        toScale.setRow(1, toScale.getRow(1).subtract(meany).divide(stdv));
        toScale.setRow(2, toScale.getRow(2).subtract(meanz).divide(stdv));
        return toScale;
    }

    /**
     * The data is transposed before PCA, so each column of toScale becomes one observation.
     * Dividing first and centring afterwards gives the same values as centring first.
     */
    private Matrix scalePCASingle(Matrix toScale) {
        double arr[][] = Convert.matrToArray(toScale, true);
        PrincipalComponentResults arr_pcares = PCA.principalComponentAnalysis(arr);
        double scale = arr_pcares.getValues()[2];
        toScale = toScale.divide(Math.sqrt(scale));//divide by square root of the third eigenvalue

        //center data iea subtract means
        for (int i = 0; i < toScale.rows(); i++) {
            Vector row = toScale.getRow(i);
            toScale.setRow(i, row.subtract(row.sum() / row.length())); //center dimension to mean=0
        }
        return toScale;
    }

    /**
     * Divides each group by one root-mean-square factor, without centring. Row 3 uses the RMS of
     * its entries, rows 0-2 of others the RMS of their column lengths, and rand_points the RMS of
     * its column lengths. Example: H values 3 and 4 give sqrt((9+16)/2) ≈ 3.54, so they become
     * about 0.85 and 1.13. Every average divides by hn, so all these matrices need one column per
     * block.
     */
    private void scaleProposed() {
        Vector h = others.getRow(3);
        int hn = h.length();
        Vector hsq = Vector.zero(hn);
        for (int i = 0; i < hn; i++) {
            hsq.set(i, Math.pow(h.get(i), 2));
        }
        double hdenom = Math.sqrt(hsq.sum() / hn);
        Vector hscaled = h.divide(hdenom);
        others.setRow(3, hscaled);

        Matrix rotationvectors = others.slice(0, 0, 3, others.columns());
        Vector thetassq = Vector.zero(hn);
        for (int j = 0; j < rotationvectors.columns(); j++) {
            thetassq.set(j, Math.pow(rotationvectors.getColumn(j).norm(), 2));
        }
        double thetdenom = Math.sqrt(thetassq.sum() / hn);

        Matrix rotscaled = rotationvectors.divide(thetdenom);
        for (int k = 0; k < 3; k++) {
            others.setRow(k, rotscaled.getRow(k));
        }
        Vector randsq = Vector.zero(hn);
        for (int m = 0; m < rand_points.columns(); m++) {
            randsq.set(m, Math.pow(rand_points.getColumn(m).norm(), 2));
        }
        double rpdenom = Math.sqrt(randsq.sum() / hn);
        rand_points = rand_points.divide(rpdenom);

    }

    /**
     * Divides by ranges (max minus min) without centring. H uses its own range. With prop, the
     * three rotation rows share one range over all their entries, and rand_points likewise uses
     * one range. Without prop, each of the first three rows of both is divided by its own range.
     */
    private void scaleNorm(boolean prop) {
        Vector h = others.getRow(3);
        Vector hscaled = h.divide(h.max() - h.min());
        others.setRow(3, hscaled);

        if (prop) {
            Matrix rotationvectors = others.slice(0, 0, 3, others.columns());
            rotationvectors = rotationvectors.divide(rotationvectors.max() - rotationvectors.min());
            for (int i = 0; i < 3; i++) {
                others.setRow(i, rotationvectors.getRow(i));
            }
            rand_points = rand_points.divide(rand_points.max() - rand_points.min());
        } else {
            Matrix rotationvectors = others.slice(0, 0, 3, others.columns());
            for (int i = 0; i < 3; i++) {
                Vector thisrow = rotationvectors.getRow(i);
                rotationvectors.setRow(i, thisrow.divide(thisrow.max() - thisrow.min()));
                thisrow = rand_points.getRow(i);
                rand_points.setRow(i, thisrow.divide(thisrow.max() - thisrow.min()));
            }
            for (int i = 0; i < 3; i++) {
                others.setRow(i, rotationvectors.getRow(i));
            }
        }

    }

    /**
     * Works like scaleProposed but also centres each row on its mean before dividing; the RMS
     * factors come from the uncentred values. The rotation part replaces the rotationVectors
     * field, leaving rows 0-2 of others unchanged.
     */
    private void scaleProposedWMeans() {
        Vector h = others.getRow(3);
        int hn = h.length();
        Vector hsq = Vector.zero(hn);
        for (int i = 0; i < hn; i++) {
            hsq.set(i, Math.pow(h.get(i), 2));
        }
        double hdenom = Math.sqrt(hsq.sum() / hn);
        Vector hscaled = h.subtract(h.sum() / hn).divide(hdenom);
        others.setRow(3, hscaled);

        Matrix rotationvectors = rotationVectors.copy();
        Vector thetassq = Vector.zero(hn);
        for (int j = 0; j < rotationvectors.columns(); j++) {
            thetassq.set(j, Math.pow(rotationvectors.getColumn(j).norm(), 2));
        }
        double thetdenom = Math.sqrt(thetassq.sum() / hn);

        Matrix rotscaled = Matrix.zero(rotationvectors.rows(), rotationvectors.columns());
        for (int k = 0; k < rotationvectors.rows(); k++) {
            Vector thisrow = rotationvectors.getRow(k);
            rotscaled.setRow(k, thisrow.subtract(thisrow.sum() / thisrow.length()).divide(thetdenom));
        }
        rotationVectors = rotscaled;

        Vector randsq = Vector.zero(hn);
        for (int m = 0; m < rand_points.columns(); m++) {
            randsq.set(m, Math.pow(rand_points.getColumn(m).norm(), 2));
        }
        Matrix randscaled = Matrix.zero(rand_points.rows(), rand_points.columns());
        double rpdenom = Math.sqrt(randsq.sum() / hn);
        for (int n = 0; n < rand_points.rows(); n++) {
            Vector thisrow = rand_points.getRow(n);
            randscaled.setRow(n, thisrow.subtract(thisrow.sum() / thisrow.length()).divide(rpdenom));
        }
        rand_points = randscaled;

    }

    /**
     * Standardises H with scaleFeature, and scales rand_points and rows 0-2 of others with
     * scaleOld, so both three-row groups keep their axis proportions.
     */
    private void scalePCA() {
        Vector h = others.getRow(3);
        others.setRow(3, scaleFeature(h));

        rand_points = scaleOld(rand_points);
        Matrix rotationvectors = others.slice(0, 0, 3, others.columns());
        rotationvectors = scaleOld(rotationvectors);
        for (int i = 0; i < 3; i++) {
            others.setRow(i, rotationvectors.getRow(i));
        }
    }

    /**
     * Checks domains 1..k_c against minSize; entry 0 is read but exempt, so domains must hold at
     * least k_c + 1 entries. Example: sizes [0, 50, 8] with minSize 10 at k_c = 2 fail on entry 2.
     */
    private boolean meetsMinSize() {
        boolean meetsMin;
        // check minimum size of held domains
        int k = k_c;
        for (int i = 0; i <= k; i++) {
            int domsize = domains.get(i).getSize();
            if (i > 0 && domsize < minSize) {
                meetsMin = false;
                return meetsMin;
            }
        }
        meetsMin = true;
        return meetsMin;
    }

    /**
     * Builds a DomainPair for each unordered pair among domains 1..k_c, so k_c = 3 tests (1,2),
     * (1,3) and (2,3). Pairs whose ratio reaches the stopping ratio are returned. The rest go to
     * nonDomainPairs and clear all_domain_pairs; both are reset on every call.
     */
    private ArrayList<DomainPair> meetsRatio() {
        int k = k_c;
        ArrayList<DomainPair> thisTempDomains = new ArrayList<>();
        paired = Matrix.zero(k + 1, k + 1);
        total = Matrix.zero(k + 1, k + 1);
        all_domain_pairs = true;
        nonDomainPairs = new ArrayList<DomainPair>();//clear each cluster and measure each round
        for (int i = 1; i <= k; i++) {
            Domain dom1 = domains.get(i);
            // Fresh copies are taken for each pair, so no matrix handed to Lines.append or
            // ScrewAxArrowFinder belongs to a Domain or is shared with another pair.
            Matrix dom1c1_saved = dom1.getStartCoordinates().copy();
            Matrix dom1c2_saved = dom1.getEndCoordinates().copy();
            for (int j = i + 1; j <= k; j++) {
                Matrix dom1c1 = dom1c1_saved.copy();
                Matrix dom1c2 = dom1c2_saved.copy();
                Domain dom2 = domains.get(j);
                Matrix dom2c1 = dom2.getStartCoordinates().copy();
                Matrix dom2c1_saved = dom2c1.copy();
                Matrix dom2c2 = dom2.getEndCoordinates().copy();
                Matrix dom2c2_saved = dom2c2.copy();
                //combine start coord and then stop coord into single list
                Matrix comb12c1 = Lines.append(dom1c1, dom2c1, true);
                Matrix comb12c2 = Lines.append(dom1c2, dom2c2, true);
                ScrewAxArrowFinder ax = new ScrewAxArrowFinder(comb12c1, comb12c2, dom1c1_saved, dom1c2_saved, dom2c1_saved, dom2c2_saved, dom1, dom2);
                // check if pair is actually two domains that should be in different clusters
                DomainPair dom1_dom2 = new DomainPair(dom1, dom2, ax, params);

                if (dom1_dom2.getScrewaxisresults().getRatio() >= params.getStoppingratio()) {
                    // pair meets the stopping ratio, keep it as a domain pair
                    thisTempDomains.add(dom1_dom2);
                } else {
                    nonDomainPairs.add(dom1_dom2);
                    all_domain_pairs = false;
                }
            }
        }
        return thisTempDomains;
    }
}
