package LorviTro;

import java.util.HashMap;

import org.biojava.nbio.core.alignment.matrices.SubstitutionMatrixHelper;
import org.biojava.nbio.core.alignment.template.SubstitutionMatrix;
import org.biojava.nbio.core.sequence.compound.NucleotideCompound;
import org.biojava.nbio.core.sequence.template.CompoundSet;

public class Nuc44 extends ScoringMatrix {
    public Nuc44() {
        String codes[] = { "A", "C", "G", "T", "R", "Y", "K", "M", "S", "W", "B", "D", "H", "V", "N" };
        SubstitutionMatrix<NucleotideCompound> nuc44 = SubstitutionMatrixHelper.getNuc4_4();
        CompoundSet<NucleotideCompound> compounds = nuc44.getCompoundSet();
        hash = new HashMap<String,Integer>();
        matrix = new int[codes.length][codes.length];
        // Maps each code to its list position, e.g. "A" to 0 and "N" to 14, and scores each pair.
        for(int i = 0; i < codes.length; i++) {
            hash.put(codes[i], i);
            for(int j = 0; j < codes.length; j++) {
                matrix[i][j] = nuc44.getValue(compounds.getCompoundForString(codes[i]), compounds.getCompoundForString(codes[j]));
            }
        }
    }
}
