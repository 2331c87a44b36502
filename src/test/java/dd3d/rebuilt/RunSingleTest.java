/*
 * Runs DD3DRebuilt.runSingle on MadeUpProtein conformations, the second either unchanged or with
 * edited ATOM lines. Each test checks the RunResults and, in some tests, the report the aligner
 * writes next to the inputs. The cases cover the plain two-domain motion, residues and atoms the
 * second file lacks or renames, a run told to skip alignment, and files holding several models.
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

class RunSingleTest {

    @TempDir
    Path dir;

    @Test
    void twoDomainsTurnedFortyDegrees() throws Exception {
        MadeUpProtein protein = new MadeUpProtein();
        Path start = protein.write(dir.resolve("open.pdb"), false);
        Path end = protein.write(dir.resolve("closed.pdb"), true);
        Parameters params = new Parameters(4.0, 2, 0.4, 200, "single", start.toString(), end.toString());
        params.setConfidenceThreshold(0.51);
        params.setRatiocriteria(Parameters.SavingCriteria.ALLDOMAINPAIRS);
        params.setStoppingratio(1.0);
        // The inputs are the open and closed conformations exactly as written, with no residue or
        // atom changed.
        RunResults result = DD3DRebuilt.runSingle(params);
        assertTrue(result.wasSuccessful());
        assertEquals(2, result.getNumDomains());
        assertTrue(result.getReport_text().contains("Number of dynamic domains: 2"));
        assertTrue(result.getReport_text().contains("Angle of rotation: 40.0"));
        // Residues 150 and 151, where the two spheres meet, are the only hinge residues.
        assertEquals(List.of(149, 150), List.of(result.getPdb_indices_hbr()));
    }

    @Test
    void alignmentDropsWhatTheSecondFileLacks() throws Exception {
        MadeUpProtein protein = new MadeUpProtein();
        Path start = protein.write(dir.resolve("open.pdb"), false);
        // Residues 10, 11 and 200 removed, residue 50 renamed, atom CB of residue 100 missing.
        List<String> lines = protein.atomLines(true).stream()
                .filter(l -> !List.of("  10", "  11", " 200").contains(l.substring(22, 26)))
                .filter(l -> !(l.substring(22, 26).equals(" 100") && l.substring(12, 16).equals(" CB ")))
                .map(l -> l.substring(22, 26).equals("  50") ? l.substring(0, 17) + "TRP" + l.substring(20) : l)
                .collect(Collectors.toList());
        // The filters read the residue number at characters 22 to 25 and the atom name at 12 to
        // 15; the residue name at 17 to 19 of residue 50 becomes TRP.
        Path end = MadeUpProtein.write(dir.resolve("closed.pdb"), lines);
        RunResults result = DD3DRebuilt.runSingle(new Parameters("gaps", start.toString(), end.toString()));

        assertTrue(result.wasSuccessful());
        String report = Files.readString(dir.resolve("open_ALIGNED_closed_REPORT.txt"));
        String removed = report.substring(report.indexOf("SEQ1 - REMOVED"), report.indexOf("END SEQ1 - REMOVED"));
        // residueName is 0-based, so index 9 names residue 10.
        assertTrue(removed.contains(protein.residueName(9) + "10"));
        assertTrue(removed.contains(protein.residueName(10) + "11"));
        assertTrue(removed.contains(protein.residueName(199) + "200"));
        // A renamed residue is kept and paired as name/name, not removed.
        assertTrue(report.contains("50:" + protein.residueName(49) + "/50:TRP"));
        assertTrue(report.contains("Amino: 100 " + protein.residueName(99) + "  Atom: CB"));
        // 297 = 300 − 3 removed residues; 1484 = 1500 − 15 atoms of those residues − the one CB of
        // residue 100.
        assertTrue(report.contains("Chain A: 297 Amino Acids, 1484 Atoms"));
    }

    @Test
    void unalignedAtomMissingFromTheSecondConformerFailsTheRun() throws Exception {
        MadeUpProtein protein = new MadeUpProtein();
        Path start = protein.write(dir.resolve("open.pdb"), false);
        // Residue 100 lacks its CB and residue 200 gains an OXT, so both hold 1500 atoms.
        List<String> lines = protein.atomLines(true);
        // Residue 200 fills indices 995 to 999, so index 1000 follows its CB, and a copy of that
        // CB renamed OXT goes there. This runs before the removal below, which would otherwise
        // shift every later index by one.
        lines.add(200 * 5, lines.get(200 * 5 - 1).replace(" CB ", " OXT"));
        // 99 * 5 + 4 = 499, the CB of residue 100.
        lines.remove(99 * 5 + 4);
        Path end = MadeUpProtein.write(dir.resolve("closed.pdb"), lines);
        Parameters params = new Parameters("skip", start.toString(), end.toString());
        // With alignment skipped, both files hold 1500 atoms but not the same ones, and the run
        // must report failure.
        params.setSkipalign(true);

        assertFalse(DD3DRebuilt.runSingle(params).wasSuccessful());
    }

    @Test
    void eachModelPairIsAlignedAndMerged() throws Exception {
        MadeUpProtein protein = new MadeUpProtein();
        Path[] files = new Path[2];
        for (int f = 0; f < 2; f++) {
            // Both files hold two identical models, each closed by TER and ENDMDL, with one END
            // after the last.
            List<String> lines = new java.util.ArrayList<>();
            for (int model = 1; model <= 2; model++) {
                lines.add(String.format("MODEL     %4d", model));
                lines.addAll(protein.atomLines(f == 1));
                lines.add("TER");
                lines.add("ENDMDL");
            }
            lines.add("END");
            files[f] = Files.write(dir.resolve(f == 0 ? "open.pdb" : "closed.pdb"), lines);
        }

        RunResults result = DD3DRebuilt.runSingle(new Parameters("models", files[0].toString(), files[1].toString()));

        assertTrue(result.wasSuccessful());
        // 3000 atoms: two models of 1500 each.
        assertTrue(result.getReport_text().contains("Number of atoms in both conformations: 3000"));
        String aligned = Files.readString(dir.resolve("open_ALIGNED_closed.pdb"));
        // The aligned file keeps both models.
        assertEquals(2, aligned.lines().filter(l -> l.startsWith("MODEL")).count());
        assertTrue(Files.readString(dir.resolve("open_ALIGNED_closed_REPORT.txt")).contains("MODEL 2 *****"));
    }
}
