/*
 * Runs DD3DRebuilt.main on two PDB files named relative to the working directory and reads the
 * report it leaves there.
 */
package dd3d.rebuilt;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class CommandLineTest {

    @Test
    void mainRunsOnTwoRelativeNames() throws Exception {
        MadeUpProtein protein = new MadeUpProtein();
        protein.write(Path.of("cli-open.pdb"), false);
        protein.write(Path.of("cli-closed.pdb"), true);
        // The report name does not follow the input names, so an old copy is deleted to make sure
        // the read below sees this run.
        Files.deleteIfExists(Path.of("1cts-2cts-report.txt"));

        DD3DRebuilt.main(new String[]{"cli-open.pdb", "cli-closed.pdb"});

        String report = Files.readString(Path.of("1cts-2cts-report.txt"));
        assertTrue(report.contains("File name of conformer 1:cli-open.pdb"));
        // 40.0 is the turn about z that MadeUpProtein gives the second sphere in the end
        // conformation.
        assertTrue(report.contains("Angle of rotation: 40.0"));
    }
}
