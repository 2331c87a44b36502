/*
 * Derives every output file name from one prefix by appending fixed suffixes. It also holds the
 * input start and end paths and the bulk-mode pair file, PDB folder and output folder, each set
 * separately. setFromPrefix may be called again, and it replaces only the derived output names and
 * the prefix. The input and bulk fields stay null until their setters run.
 */
package solleNex;

public class FileMngr {
    private String outfile_start;
    private String outfile_end;
    private String outfile_vectors;
    private String outfile_unitvectors;
    private String outfile_h;
    private String outfile_axes;
    private String outfile_confidence;
    private String outfile_session;
    private String outfile_prefix;
    private String outfile_report;

    private String infile_start;
    private String infile_end;

    private String bulk_pairFile;
    private String bulk_pdbFolder;
    private String bulk_outputFolder;

    public FileMngr(String outfile_prefix) {
        this.setFromPrefix(outfile_prefix);
    }

    /**
     * For example, "run1" gives "run1-start.pdb" and "run1-report.txt". The confidence and h names
     * get no extension.
     */
    public void setFromPrefix(String outfile_prefix) {
        this.outfile_start = outfile_prefix + "-start.pdb";
        this.outfile_end = outfile_prefix + "-end.pdb";
        this.outfile_vectors = outfile_prefix + "-vectors.pdb";
        this.outfile_axes = outfile_prefix + "-axes.pdb";
        this.outfile_confidence = outfile_prefix + "-confidence";
        this.outfile_h = outfile_prefix + "-h";
        this.outfile_unitvectors = outfile_prefix + "-unitvectors.pdb";
        this.outfile_session = outfile_prefix + "-session.pml";
        this.outfile_report = outfile_prefix + "-report.txt";
        this.outfile_prefix = outfile_prefix;
    }

    /**
     * The infile fields are null until their setters run, and calling this before that throws
     * NullPointerException. outfile_end always ends in "-end.pdb", so its check holds whenever a
     * prefix was given.
     */
    public boolean readyToGo() {
        return (   !this.outfile_end.isEmpty() 
                && !this.infile_start.isEmpty() 
                && !this.infile_end.isEmpty()
        );
    }

    public String getOutfile_report() {
        return outfile_report;
    }


    public void setBulk_outputFolder(String bulk_outputFolder) {
        this.bulk_outputFolder = bulk_outputFolder;
    }

    public void setBulk_pairFile(String bulk_pairFile) {
        this.bulk_pairFile = bulk_pairFile;
    }

    public void setBulk_pdbFolder(String bulk_pdbFolder) {
        this.bulk_pdbFolder = bulk_pdbFolder;
    }

    public void setInfile_end(String infile_end) {
        this.infile_end = infile_end;
    }

    public void setInfile_start(String infile_start) {
        this.infile_start = infile_start;
    }

    /**
     * Null unless set. DomainPair then writes arrow files with no folder prefix.
     */
    public String getBulk_outputFolder() {
        return bulk_outputFolder;
    }

    public String getBulk_pairFile() {
        return bulk_pairFile;
    }

    public String getBulk_pdbFolder() {
        return bulk_pdbFolder;
    }

    public String getInfile_end() {
        return infile_end;
    }

    public String getInfile_start() {
        return infile_start;
    }

    public String getOutfile_axes() {
        return outfile_axes;
    }

    public String getOutfile_confidence() {
        return outfile_confidence;
    }

    public String getOutfile_end() {
        return outfile_end;
    }

    public String getOutfile_h() {
        return outfile_h;
    }

    public String getOutfile_prefix() {
        return outfile_prefix;
    }

    public String getOutfile_session() {
        return outfile_session;
    }

    public String getOutfile_start() {
        return outfile_start;
    }

    public String getOutfile_unitvectors() {
        return outfile_unitvectors;
    }

    public String getOutfile_vectors() {
        return outfile_vectors;
    }

}
