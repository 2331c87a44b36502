package LorviTro;

import org.biojava.nbio.core.alignment.matrices.SubstitutionMatrixHelper;
import org.biojava.nbio.structure.StructureTools;

public class Blosum62 extends ScoringMatrix {
    public Blosum62() {
        String codes[] = { "ALA", "ARG", "ASN", "ASP", "CYS", "GLN", "GLU", "GLY", "HIS", "ILE",
                "LEU", "LYS", "MET", "PHE", "PRO", "SER", "THR", "TRP", "TYR", "VAL" };
        String letters[] = new String[codes.length];
        for(int i = 0; i < codes.length; i++) {
            letters[i] = StructureTools.get1LetterCodeAmino(codes[i]).toString();
        }
        // Maps each residue name to its list position, e.g. "ALA" to 0 and "VAL" to 19, with the
        // BLOSUM62 scores of their one-letter codes.
        fill(codes, letters, SubstitutionMatrixHelper.getBlosum62());
    }
}
