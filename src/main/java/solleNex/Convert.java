/*
 * Copies la4j matrices and vectors into plain Java arrays, and can transpose a matrix while
 * copying it.
 */
package solleNex;

import org.la4j.Matrix;
import org.la4j.Vector;

public class Convert {
    /**
     * With transpose the array has one row per matrix column: a 2x3 matrix becomes double[3][2]
     * with result[i][j] = matr.get(j, i).
     */
    public static double[][] matrToArray(Matrix matr, boolean transpose) {
        int flen;
        int slen;
        
        if(transpose) {
            flen = matr.columns();
            slen = matr.rows();
        } else {
            flen = matr.rows();
            slen = matr.columns();
        }
        
        double[][] result = new double[flen][slen];

        for(int i = 0; i < flen; i++) {
            for(int j = 0; j < slen; j++) {
                if(transpose) result[i][j] = matr.get(j, i);
                else result[i][j] = matr.get(i, j);
            }
        }
        
        return result;
    }
    
    public static double[] vecToArray(Vector vec) {
        double[] result = new double[vec.length()];
        
        for(int i = 0; i < vec.length(); i++) {
            result[i] = vec.get(i);
        }
        
        return result;
    }
}
