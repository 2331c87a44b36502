package LorviTro;

import org.biojava.nbio.core.alignment.matrices.SubstitutionMatrixHelper;

public class Nuc44 extends ScoringMatrix {
    public Nuc44() {
        String codes[] = { "A", "C", "G", "T", "R", "Y", "K", "M", "S", "W", "B", "D", "H", "V", "N" };
        // Maps each code to its list position, e.g. "A" to 0 and "N" to 14, with NUC.4.4 scores.
        fill(codes, codes, SubstitutionMatrixHelper.getNuc4_4());
    }
}
