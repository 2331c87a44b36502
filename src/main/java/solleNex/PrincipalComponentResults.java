/*
 * Carries the output of the principal component analysis: the three determinant terms, the axis
 * order worked out from them, the eigenvector matrix and the eigenvalues. The constructor and
 * setters store the arrays they are given without copying, so changes a caller makes to them are
 * seen here.
 */
package solleNex;

public class PrincipalComponentResults {

    private double[] terms;
    private int[] order;
    /**
     * Each column j holds one axis. orientAlongPrincipalAxis projects a point onto it by reading
     * vec[0][j], vec[1][j] and vec[2][j].
     */
    private double[][] vectors;
	private double[] values;

    public PrincipalComponentResults(double[] terms, int[] order, double[][] vectors, double[] values) {
        this.terms = terms;
        this.order = order;
        this.vectors = vectors;
        this.values = values;
    }

    public double[][] getVectors() {
        return vectors;
    }
    
    public double[] getValues() {
        return values;
    }

    public void setVectors(double[][] vectors) {
        this.vectors = vectors;
    }

    public int[] getOrder() {
        return order;
    }

    public double[] getTerms() {
        return terms;
    }

    public void setOrder(int[] order) {
        this.order = order;
    }

    public void setTerms(double[] terms) {
        this.terms = terms;
    }

}
