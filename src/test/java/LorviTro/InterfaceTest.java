/*
 * Tests the console aligner Interface, whose main is fed five answers on standard input (first
 * folder, first file name, second folder, second file name, output folder) and whose run takes the
 * same five directly. Each test writes the two MadeUpProtein conformations, or edited copies of
 * their ATOM lines, into a temporary folder. It then runs the aligner and reads back the aligned
 * files and the report, which are named after both inputs. Tests that replace System.in rely on
 * restoreConsole to put the saved stream back after each test.
 */
package LorviTro;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dd3d.rebuilt.MadeUpProtein;

class InterfaceTest {

    @TempDir
    Path dir;

    /**
     * Saved when the test instance is made, so restoreConsole can put back the real standard input
     * after a test swaps it.
     */
    private final InputStream console = System.in;

    /** All answers at once, as when they are piped in. */
    private static InputStream answers(String... lines) {
        // Joins with newlines and adds one more so the last answer is also a complete line, e.g.
        // ("a", "b") gives "a\nb\n".
        return new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
    }

    @AfterEach
    void restoreConsole() {
        System.setIn(console);
    }

    @Test
    void consoleAlignerWritesTheAlignedFilesAndReport() throws Exception {
        MadeUpProtein protein = new MadeUpProtein();
        Path in = Files.createDirectory(dir.resolve("in"));
        Path out = Files.createDirectory(dir.resolve("out"));
        protein.write(in.resolve("A.pdb"), false);
        protein.write(in.resolve("B.pdb"), true);
        // Same order as the parameters of run: folder then file of the first structure, folder
        // then file of the second, then the output folder.
        System.setIn(answers(in.toString(), "A.pdb", in.toString(), "B.pdb", out.toString()));

        Interface.main(new String[0]);

        // The first 54 characters of an ATOM line run from the record name through the z
        // coordinate, so the first atom must keep its name, numbering and position in its aligned
        // copy.
        assertTrue(Files.readString(out.resolve("A_ALIGNED_B.pdb")).contains(protein.atomLines(false).get(0).substring(0, 54)));
        assertTrue(Files.readString(out.resolve("B_ALIGNED_A.pdb")).contains(protein.atomLines(true).get(0).substring(0, 54)));
        assertTrue(Files.readString(out.resolve("A_ALIGNED_B_REPORT.txt")).contains("one-to-one correspondence"));
    }

    @Test
    void emptyFolderAnswerIsRefused() {
        // An empty first answer gives no folder, and main must throw with this exact message.
        System.setIn(answers(""));
        Exception refused = assertThrows(Exception.class, () -> Interface.main(new String[0]));
        assertEquals("Please specify a valid file path", refused.getMessage());
    }

    @Test
    void failedWriteIsReported() throws Exception {
        MadeUpProtein protein = new MadeUpProtein();
        protein.write(dir.resolve("A.pdb"), false);
        protein.write(dir.resolve("B.pdb"), true);

        // The output path ends in "/" and names a folder that was never created, so writing the
        // outputs fails with FileNotFoundException.
        assertThrows(FileNotFoundException.class,
                () -> new Interface().run(dir.toString(), "A.pdb", dir.toString(), "B.pdb", dir.resolve("missing") + "/"));
    }

    @Test
    void chainsClosedByEndOrFollowedByABlankLineAreReadWhole() throws Exception {
        MadeUpProtein protein = new MadeUpProtein();
        // The first file closes its chain with END only; the second closes it with TER, then a
        // blank line, then END.
        List<String> start = new ArrayList<>(protein.atomLines(false));
        start.add("END");
        List<String> end = new ArrayList<>(protein.atomLines(true));
        end.addAll(List.of("TER", "", "END"));
        Files.write(dir.resolve("A.pdb"), start);
        Files.write(dir.resolve("B.pdb"), end);

        new Interface().run(dir.toString(), "A.pdb", dir.toString(), "B.pdb", dir + "/");

        String report = Files.readString(dir.resolve("A_ALIGNED_B_REPORT.txt"));
        // Counts occurrences: split with limit -1 keeps empty trailing pieces, so n occurrences
        // give n + 1 pieces. Two occurrences mean both chains were read with all 300 residues and
        // 1500 atoms.
        assertEquals(2, report.split("Chain A: 300 Amino Acids, 1500 Atoms", -1).length - 1);
    }

    @Test
    void renamedAtomIsReportedAsAConflict() throws Exception {
        MadeUpProtein protein = new MadeUpProtein();
        protein.write(dir.resolve("A.pdb"), false);
        List<String> end = new ArrayList<>(protein.atomLines(true));
        // Atom C of residue 120 becomes OG.
        end.set(119 * 5 + 2, end.get(119 * 5 + 2).replace("  C   ", "  OG  "));
        MadeUpProtein.write(dir.resolve("B.pdb"), end);

        new Interface().run(dir.toString(), "A.pdb", dir.toString(), "B.pdb", dir + "/");

        String report = Files.readString(dir.resolve("A_ALIGNED_B_REPORT.txt"));
        // The report is the failure message, so a failing run shows it; the renamed atom must
        // appear as a conflict and not as an insertion.
        assertTrue(report.contains(" C/OG - CONFLICT"), report);
        assertFalse(report.contains("INSERTION"));
    }
}
