package LorviTro;

import java.util.HashMap;

import org.biojava.nbio.core.alignment.matrices.SubstitutionMatrixHelper;
import org.biojava.nbio.core.alignment.template.SubstitutionMatrix;
import org.biojava.nbio.core.sequence.compound.AminoAcidCompound;
import org.biojava.nbio.core.sequence.template.CompoundSet;
import org.biojava.nbio.structure.StructureTools;

public class Blosum62 extends ScoringMatrix {
    public Blosum62() {
        String codes[] = { "ALA", "ARG", "ASN", "ASP", "CYS", "GLN", "GLU", "GLY", "HIS", "ILE",
                "LEU", "LYS", "MET", "PHE", "PRO", "SER", "THR", "TRP", "TYR", "VAL" };
        SubstitutionMatrix<AminoAcidCompound> blosum = SubstitutionMatrixHelper.getBlosum62();
        CompoundSet<AminoAcidCompound> compounds = blosum.getCompoundSet();
        hash = new HashMap<String,Integer>();
        matrix = new int[codes.length][codes.length];
        // Maps each residue name to its list position, e.g. "ALA" to 0 and "VAL" to 19, and scores
        // each pair through the residues' one-letter codes.
        for(int i = 0; i < codes.length; i++) {
            hash.put(codes[i], i);
            AminoAcidCompound a = compounds.getCompoundForString(StructureTools.get1LetterCodeAmino(codes[i]).toString());
            for(int j = 0; j < codes.length; j++) {
                AminoAcidCompound b = compounds.getCompoundForString(StructureTools.get1LetterCodeAmino(codes[j]).toString());
                matrix[i][j] = blosum.getValue(a, b);
            }
        }
    }
}
