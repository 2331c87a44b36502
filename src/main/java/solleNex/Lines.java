package solleNex;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.la4j.LinearAlgebra;
import org.la4j.Matrix;
import org.la4j.Vector;
import org.la4j.linear.LinearSystemSolver;

public class Lines {
    /**
     * Mean of a set of lines: the point a with minimal summed squared
     * distance to all lines, found by solving
     * (Σ(I - nn^T))a = Σ((I - nn^T)p) with:
     * p a point of a line
     * n the normalized direction vector of the line
     * n^T is the transposed n
     * @param points
     * @param nUnit
     * @return
     */
    public static Vector meanOfLines(ArrayList<Vector> points, ArrayList<Vector> nUnit){
        Matrix n = Matrix.zero(3,3);
        Matrix n_it = Matrix.zero(3,3);
        Vector p = Vector.zero(3);
        for (int i = 0; i < points.size(); i++){
            //I - nn^T (n is a unit vector)
            n_it.set(0,0,Math.pow(nUnit.get(i).get(1), 2) + Math.pow(nUnit.get(i).get(2), 2));
            n_it.set(1,1,Math.pow(nUnit.get(i).get(0), 2) + Math.pow(nUnit.get(i).get(2), 2));
            n_it.set(2,2,Math.pow(nUnit.get(i).get(0), 2) + Math.pow(nUnit.get(i).get(1), 2));
            n_it.set(0,1,-nUnit.get(i).get(0)*nUnit.get(i).get(1));
            n_it.set(0,2,-nUnit.get(i).get(0)*nUnit.get(i).get(2));
            n_it.set(1,2,-nUnit.get(i).get(1)*nUnit.get(i).get(2));
            n_it.set(1,0,n_it.get(0,1));
            n_it.set(2,0,n_it.get(0,2));
            n_it.set(2,1,n_it.get(1,2));
            //Σ(I - nn^T)
            n = n.add(n_it);
            //Σ((I - nn^T)p)
            Vector p_it = n_it.multiply(points.get(i));
            p = p.add(p_it);
        }
        Vector results;
        try {
            Matrix n_rounded = Matrix.zero(n.rows(), n.columns());
            for (int j = 0; j < n.rows(); j++){
                for (int k = 0; k < n.columns(); k++){
                    // Entries are rounded half-up to three decimals before solving, so 0.12345
                    // becomes 0.123. p is not rounded.
                    n_rounded.set(j, k, BigDecimal.valueOf(n.get(j, k)).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());
                }
            }
            // Lines that are all parallel, a single line, or no lines at all make the summed matrix
            // singular. Any exception while creating or running the solver yields the mean of the
            // points, which for parallel lines is one of the points nearest to them all.
            LinearSystemSolver solver = LinearAlgebra.SOLVER.create(n_rounded);
            Vector pcol = p.toColumnMatrix().toColumnVector();
            results = solver.solve(pcol);
        } catch (Exception e){
            results = meanOfOthers(3, points);
            System.err.print(e);
            System.out.println("n: " + n.toString());
            System.out.println("p: " + p.toString());
        }

        return results;
    }

    public static Vector append(Vector vec1, Vector vec2){
        int vec1_length = vec1.length();
        Vector result = Vector.zero(vec1_length + vec2.length());
        for (int i = 0; i<vec1_length; i++){result.set(i, vec1.get(i));}
        for (int j = 0; j<vec2.length(); j++){result.set(vec1_length+j, vec2.get(j));}
        return result;
    }

    /**
     * Squared distance of a point to a line:
     * d = |(p - a) × n|^2
     * @param point
     * @param pointOnLine
     * @param unitVector
     * @return
     */
    public static double lineToPointSquared(Vector point, Vector pointOnLine, Vector unitVector){
        Vector diff = point.subtract(pointOnLine);
        Vector dist = cross(diff, unitVector);
        // Needs a unit direction, otherwise the result scales with its squared length. For point
        // (0,1,0) and the x axis, (0,1,0) × (1,0,0) = (0,0,−1), giving 1.
        return Math.pow(dist.norm(), 2);
    }

    /**
     * Component-wise mean. values must be non-empty, which KMeans ensures.
     */
    public static Vector meanOfOthers(int numOfDims, ArrayList<Vector> values){
        Vector mean = Vector.zero(numOfDims);
        for (int i = 0; i< values.size(); i++){
            Vector val = values.get(i);
            for (int j  = 0; j < numOfDims; j++){
                mean.set(j, mean.get(j) + val.get(j));
            }
        }
        return mean.divide(values.size());
    }

    public static Vector cross(Vector one, Vector other){
        // The result has one's length, and only the first three components are read or set.
        double[] resultCoords = new double[one.length()];
        resultCoords[0] = one.get(1)*other.get(2) - other.get(1)*one.get(2);
        resultCoords[1] = one.get(2)*other.get(0) - other.get(2)*one.get(0);
        resultCoords[2] = one.get(0)*other.get(1) - other.get(0)*one.get(1);
        return Vector.fromArray(resultCoords);
    }

    public static Matrix append(Matrix m1, Matrix m2, boolean toRight){
        Matrix result;
        if (toRight){
            int dim1 = Math.max(m1.rows(), m2.rows());
            int dim2 = m1.columns()+m2.columns();
            result = Matrix.zero(dim1, dim2);
            for (int i = 0; i < dim1; i++){
                // toRight joins rows side by side; otherwise columns are stacked.
                result.setRow(i, append(m1.getRow(i), m2.getRow(i)));
            }
        } else {
            int dim1 = m1.rows()+m2.rows();
            int dim2 = Math.max(m1.columns(), m2.columns());
            result = Matrix.zero(dim1, dim2);
            for (int i = 0; i < dim2; i++){
                result.setColumn(i, append(m1.getColumn(i), m2.getColumn(i)));
            }
        }
        return result;
    }

    public static double[][] append(double[][] arr1, double[][] arr2){
        double[][] result = new double[arr1.length + arr2.length][arr1[0].length];
        for (int i = 0; i < arr1.length; i++){
            // Rows are shared with the inputs, not copied.
            result[i] = arr1[i];
        }
        for (int i = 0; i < arr2.length; i++){
            result[arr1.length + i] = arr2[i];
        }
        return result;
    }


}
