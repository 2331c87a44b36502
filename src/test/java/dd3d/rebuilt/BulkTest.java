/*
 * Runs DD3DRebuilt.runBulk over a file of structure pairs and checks the table it writes. The pair
 * file, the folder of PDB files and the output folder come from params.getFiles(). The reference
 * hinge residues come from unique_bending.txt in the working directory. The test then picks the
 * single table file out of the output folder and reads the rows below its header.
 */
package dd3d.rebuilt;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solleNex.Parameters;

class BulkTest {

    @TempDir
    Path dir;

    @Test
    void bulkTableCountsReferenceHingeResidues() throws Exception {
        MadeUpProtein protein = new MadeUpProtein();
        Path pdbs = Files.createDirectory(dir.resolve("pdb"));
        Path out = Files.createDirectory(dir.resolve("out"));
        protein.write(pdbs.resolve("open.pdb"), false);
        protein.write(pdbs.resolve("closed.pdb"), true);
        // Made in the working directory; createDirectories does nothing if it already exists.
        Files.createDirectories(Path.of("tmp"));
        // The first line lacks the second chain; only the second line has all four fields.
        Path pairs = Files.write(dir.resolve("pairs.txt"), List.of("open,A,closed", "open,A,closed,A"));
        Files.write(Path.of("unique_bending.txt"), List.of("1", "149,150A,7"));

        Parameters params = new Parameters();
        params.getFiles().setBulk_pairFile(pairs.toString());
        params.getFiles().setBulk_pdbFolder(pdbs.toString());
        params.getFiles().setBulk_outputFolder(out.toString());
        params.setConfidenceThreshold(0.51);
        params.setStoppingratio(1.0);
        DD3DRebuilt.runBulk(params);

        File[] tables = out.toFile().listFiles((d, name) -> name.startsWith("bulk-output") && name.endsWith(".txt"));
        assertEquals(1, tables.length);
        List<String> table = Files.readAllLines(tables[0].toPath());
        // Rows begin on the line after the header.
        List<String> rows = table.subList(table.indexOf("pdbcode1,chain1,pdbcode2,chain2,truepositives,nearmisses,"
                + "dyndom_bendingresidues,dd3d_bendingresidues,domains") + 1, table.size());
        // The malformed first line gives no row; the second pairs with the second reference line,
        // whose 149 and 150A are both found.
        assertEquals(1, rows.size());
        String[] row = rows.get(0).split(",");
        // Fields 0 to 4 per the header: both codes and chains, then 2 true positives.
        assertEquals(List.of("open", "A", "closed", "A", "2"), List.of(row).subList(0, 5));
        // Field 6 is dyndom_bendingresidues: the three residues 149, 150A and 7 on the reference
        // line; field 8 is domains.
        assertEquals("3", row[6]);
        assertEquals("2", row[8]);
    }
}
