package LorviTro;

import java.util.HashMap;

import org.biojava.nbio.core.alignment.template.SubstitutionMatrix;
import org.biojava.nbio.core.sequence.template.Compound;
import org.biojava.nbio.core.sequence.template.CompoundSet;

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

    /**
     * Maps each code to its list position, e.g. the first to 0, and scores each pair of codes
     * with the scores of their letters.
     */
    protected <C extends Compound> void fill(String[] codes, String[] letters, SubstitutionMatrix<C> scores)
    {
        CompoundSet<C> compounds = scores.getCompoundSet();
        hash = new HashMap<String,Integer>();
        matrix = new int[codes.length][codes.length];
        for(int i = 0; i < codes.length; i++) {
            hash.put(codes[i], i);
            for(int j = 0; j < codes.length; j++) {
                matrix[i][j] = scores.getValue(compounds.getCompoundForString(letters[i]), compounds.getCompoundForString(letters[j]));
            }
        }
    }
}
