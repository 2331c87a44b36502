/*
 * Runs the domain analysis on a chain whose residues are named only A, C and G. MadeUpProtein
 * builds it with the same seed and separation as the protein, so the coordinates match. run writes
 * the start conformation unchanged and the given lines as the end conformation, so each test
 * alters only the second file.
 */
package dd3d.rebuilt;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solleNex.Parameters;
import solleNex.RunResults;

class NucleicAcidChainTest {

    @TempDir
    Path dir;

    /**
     * The 300 residue names cycle A, C, G, from residueName's index modulo 3.
     */
    private final MadeUpProtein rna = new MadeUpProtein(36, MadeUpProtein.NUCLEOTIDE_NAMES);

    private RunResults run(String prefix, List<String> endLines) throws Exception {
        Path start = rna.write(dir.resolve("open.pdb"), false);
        Path end = MadeUpProtein.write(dir.resolve("closed.pdb"), endLines);
        Parameters params = new Parameters(prefix, start.toString(), end.toString());
        params.setConfidenceThreshold(0.51);
        params.setRatiocriteria(Parameters.SavingCriteria.ALLDOMAINPAIRS);
        params.setStoppingratio(1.0);
        return DD3DRebuilt.runSingle(params);
    }

    @Test
    void chainWithoutAminoAcidsIsAnalysed() throws Exception {
        RunResults result = run("rna", rna.atomLines(true));

        assertTrue(result.wasSuccessful(), result.getReport_text());
        assertEquals(2, result.getNumDomains());
    }

    @Test
    void missingNucleotideIsRemovedAndReported() throws Exception {
        List<String> lines = rna.atomLines(true).stream()
                .filter(l -> !l.substring(22, 26).equals("  40")).collect(Collectors.toList());

        RunResults result = run("rnagap", lines);

        assertTrue(result.wasSuccessful(), result.getReport_text());
        assertEquals(2, result.getNumDomains());
        String report = Files.readString(dir.resolve("open_ALIGNED_closed_REPORT.txt"));
        String removed = report.substring(report.indexOf("SEQ1 - REMOVED"), report.indexOf("END SEQ1 - REMOVED"));
        // residueName takes a 0-based index, so 39 gives residue 40's name; the block holds that
        // one residue and nothing else.
        assertEquals(List.of("SEQ1 - REMOVED", rna.residueName(39) + "40"), removed.lines().collect(Collectors.toList()));
        // 299 residues and 1495 atoms: 1500 less the five atoms of residue 40.
        assertTrue(report.contains("Chain A: 299 Amino Acids, 1495 Atoms"));
    }
}
