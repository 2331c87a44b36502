package solleNex;

/**
 * Outcome of one run. The no-argument constructor only marks it unsuccessful, so the file, report
 * and arrays stay null and the domain count stays 0.
 */
public class RunResults {

	private String output_file;
	private int[] domains;
	private int numdomains;
	private Integer[] pdb_indices_hbr;
	private String report_text;
	private boolean successful;

	public RunResults() {
		successful = false;
	}

	/**
	 * Arrays are kept by reference, so later changes made by the caller show through the getters.
	 */
	public RunResults( String output_file, int[] domains, int numdomains, Integer[] pdb_indices_hbr, String report_text,
			boolean successful ) {
		this.output_file = output_file;
		this.domains = domains;
		this.numdomains = numdomains;
		this.pdb_indices_hbr = pdb_indices_hbr;
		this.report_text = report_text;
		this.successful = successful;
	}

	public void setSuccessful( boolean successful ) {
		this.successful = successful;
	}

	public boolean wasSuccessful() {
		return successful;
	}

	/**
	 * @return the report_text
	 */
	public String getReport_text() {
		return report_text;
	}

	/**
	 * @param report_text
	 *            the report_text to set
	 */
	public void setReport_text( String report_text ) {
		this.report_text = report_text;
	}

	/**
	 * @return the output_file
	 */
	public String getOutput_file() {
		return output_file;
	}

	/**
	 * @return the pdb_indices_hbr
	 */
	public Integer[] getPdb_indices_hbr() {
		return pdb_indices_hbr;
	}

	/**
	 * @param output_file
	 *            the output_file to set
	 */
	public void setOutput_file( String output_file ) {
		this.output_file = output_file;
	}

	/**
	 * @param pdb_indices_hbr
	 *            the pdb_indices_hbr to set
	 */
	public void setPdb_indices_hbr( Integer[] pdb_indices_hbr ) {
		this.pdb_indices_hbr = pdb_indices_hbr;
	}

	/**
	 * @return the domains
	 */
	public int[] getDomains() {
		return domains;
	}

	/**
	 * @param domains
	 *            the domains to set
	 */
	public void setDomains( int[] domains ) {
		this.domains = domains;
	}

	/**
	 * @return the numdomains
	 */
	public int getNumDomains() {
		// This count is set separately from domains, and nothing here keeps the two in step.
		return numdomains;
	}

	/**
	 * @param numdomains
	 *            the numdomains to set
	 */
	public void setNumDomains( int numdomains ) {
		this.numdomains = numdomains;
	}

}
