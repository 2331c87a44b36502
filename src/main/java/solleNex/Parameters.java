/*
 * Holds the settings for one run. Each of the three constructors calls setdefaults first, so any
 * field a constructor does not set keeps its default. The other classes read the settings through
 * the getters, and toString prints them in one of two formats chosen by bulkMode.
 */
package solleNex;

public class Parameters {

    private double gridSize;
    private int blockFactor;
    private double occupancy;
    private int minSize;
    private FileMngr files;
    private boolean atomVoting;
    private double confidenceThreshold;
    private int minimumDomains;
    private boolean saveOutput;
    private FeatureScaling featurescaling;
    private boolean scaleUnitVectors;
    private double stoppingratio;
    private SavingCriteria ratiocriteria;
    private boolean bulkMode;
    private boolean skipalign;

    public enum FeatureScaling {

        NONE, SIMPLE, PCA
    }

    public enum SavingCriteria {

        ALLDOMAINPAIRS, ANYDOMAINPAIRS
    }

    /**
     * Because setdefaults has already built a FileMngr with the prefix "out", this replaces it
     * with one that uses the given prefix, then records the two input file names.
     */
    public Parameters(String outfile_prefix, String infile_start, String infile_end) {
        setdefaults();

        files = new FileMngr(outfile_prefix);
        files.setInfile_start(infile_start);
        files.setInfile_end(infile_end);
    }

    public Parameters() {
        setdefaults();
    }

    /**
     * confidenceThreshold and stoppingratio are not set here, so they stay at Java's 0.0 until
     * their setters are called. With a threshold of 0.0, a confidence test of the form "confidence
     * < threshold" never succeeds.
     */
    private void setdefaults() {
        gridSize = 4;
        blockFactor = 2;
        occupancy = 0.4;
        minSize = 200;
        files = new FileMngr("out");
        saveOutput = true;
        minimumDomains = 1;
        atomVoting = false;
        featurescaling = FeatureScaling.PCA;
        ratiocriteria = SavingCriteria.ANYDOMAINPAIRS;
        scaleUnitVectors = true;
        bulkMode = false;
        skipalign = false;
    }
    
    public boolean isSkipalign() {
		return skipalign;
	}

	public void setSkipalign(boolean skipalign) {
		this.skipalign = skipalign;
	}

	/**
	 * setdefaults runs first so the fields not passed in still get defaults. The four numeric
	 * arguments then replace the defaults of 4, 2, 0.4 and 200. No range checks are made on them.
	 */
	public Parameters(double gridSize, int blockFactor, double occupancy, int minSize, String outfile_prefix, String infile_start, String infile_end) {
        setdefaults();
        this.gridSize = gridSize;
        this.blockFactor = blockFactor;
        this.occupancy = occupancy;
        this.minSize = minSize;
        files = new FileMngr(outfile_prefix);
        files.setInfile_start(infile_start);
        files.setInfile_end(infile_end);
    }

    @Override
    public String toString() {
        // Bulk mode gives terse "key: value" lines and adds the saving criteria. The other branch
        // gives labelled, human-readable lines and leaves out the saving criteria.
        if (this.bulkMode) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("gridSize: ").append(gridSize).append("\n");
            stringBuilder.append("blockFactor: ").append(blockFactor).append("\n");
            stringBuilder.append("occupancy: ").append(occupancy).append("\n");
            stringBuilder.append("minSize: ").append(minSize).append("\n");
            stringBuilder.append("atomVoting: ").append(atomVoting).append("\n");
            stringBuilder.append("confidenceThreshold: ").append(confidenceThreshold).append("\n");
            stringBuilder.append("ratio: ").append(stoppingratio).append("\n");
            // Only ANYDOMAINPAIRS prints "any". ALLDOMAINPAIRS, and a null set through
            // setRatiocriteria, both print "all".
            if (ratiocriteria == SavingCriteria.ANYDOMAINPAIRS) {
                stringBuilder.append("savingCriteria: ").append("any").append("\n");
            } else {
                stringBuilder.append("savingCriteria: ").append("all").append("\n");
            }
            return stringBuilder.toString();
        } else {
            StringBuilder sb = new StringBuilder();

            sb.append("Grid size: ").append(gridSize).append("\n");
            sb.append("Block factor: ").append(blockFactor).append("\n");
            sb.append("Occupancy: ").append(occupancy).append("\n");
            sb.append("Minimum domain size: ").append(minSize).append(" atoms\n");
            // Capitalises the boolean text, so true prints as "True" and false as "False". The
            // char[] overload of append writes the characters, not an array reference.
            char[] av = String.valueOf(atomVoting).toCharArray();
            av[0] = Character.toUpperCase(av[0]);
            sb.append("Atom voting: ").append(av).append("\n");
            sb.append("Bending threshold: ").append(confidenceThreshold).append("\n");
            sb.append("Minimum ratio of external to internal motion: ").append(stoppingratio).append("\n");

            return sb.toString();
        }
    }

    public void setBulkMode(boolean bulkMode) {
        this.bulkMode = bulkMode;
    }

    public boolean isBulkMode() {
        return bulkMode;
    }

    public FileMngr getFiles() {
        return files;
    }

    public SavingCriteria getRatiocriteria() {
        return ratiocriteria;
    }

    public void setRatiocriteria(SavingCriteria ratiocriteria) {
        this.ratiocriteria = ratiocriteria;
    }

    public void setStoppingratio(double stoppingratio) {
        this.stoppingratio = stoppingratio;
    }

    public double getStoppingratio() {
        return stoppingratio;
    }

    public boolean isScaleUnitVectors() {
        return scaleUnitVectors;
    }

    public void setScaleUnitVectors(boolean scaleUnitVectors) {
        this.scaleUnitVectors = scaleUnitVectors;
    }

    public void setOccupancy(double occupancy) {
        this.occupancy = occupancy;
    }

    public void setFeaturescaling(FeatureScaling featurescaling) {
        this.featurescaling = featurescaling;
    }

    public FeatureScaling getFeaturescaling() {
        return featurescaling;
    }

    public double getConfidenceThreshold() {
        return confidenceThreshold;
    }

    public boolean isAtomVoting() {
        return atomVoting;
    }

    public void setAtomVoting(boolean atomVoting) {
        this.atomVoting = atomVoting;
    }

    public void setConfidenceThreshold(double confidenceThreshold) {
        this.confidenceThreshold = confidenceThreshold;
    }

    public void setMinimumDomains(int minimumDomains) {
        this.minimumDomains = minimumDomains;
    }

    public int getMinimumDomains() {
        return minimumDomains;
    }

    public int getBlockFactor() {
        return blockFactor;
    }

    public double getGridSize() {
        return gridSize;
    }

    public int getMinSize() {
        return minSize;
    }

    public double getOccupancy() {
        return occupancy;
    }

    public boolean getSaveOutput() {
        return saveOutput;
    }

    public void setSaveOutput(boolean saveOutput) {
        this.saveOutput = saveOutput;
    }
}
