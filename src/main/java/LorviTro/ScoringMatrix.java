package LorviTro;

import java.util.HashMap;

/**
 * PDBReader classifies residue names by whether they are keys of hash.
 */
public abstract class ScoringMatrix {
    protected HashMap hash;
    protected int[][] matrix;
    public int[][] getMatrix()
    {return(matrix);}
    public HashMap getHash()
    {return(hash);}
}
