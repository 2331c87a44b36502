/*
 * Checks that mmCIF input takes the same paths as PDB input. asMmCif reads a PDB file written from
 * MadeUpProtein with BioJava's PDBFileReader and writes it back out as mmCIF. Each test therefore
 * starts from the same made-up structures in the other format. The tests run DD3DRebuilt.runSingle
 * or StructureReader.displayCif and inspect the files left in the temporary folder and in the
 * working directory.
 */
package LorviTro;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.biojava.nbio.structure.Structure;
import org.biojava.nbio.structure.io.PDBFileReader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dd3d.rebuilt.DD3DRebuilt;
import dd3d.rebuilt.MadeUpProtein;
import solleNex.Parameters;
import solleNex.RunResults;

class MmCifTest {

    @TempDir
    Path dir;

    private static Path asMmCif(Path pdb, Path cif) throws Exception {
        Structure structure = new PDBFileReader().getStructure(pdb.toString());
        return Files.writeString(cif, structure.toMMCIF());
    }

    /**
     * Characters 7 to 11 of an ATOM line, substring(6, 11), hold the atom serial number.
     */
    private static List<String> atomSerials(Path pdb) throws Exception {
        return Files.readAllLines(pdb).stream().filter(l -> l.startsWith("ATOM"))
                .map(l -> l.substring(6, 11)).collect(Collectors.toList());
    }

    @Test
    void mmCifFilesInAnotherFolderAreAnalysed() throws Exception {
        MadeUpProtein protein = new MadeUpProtein();
        Path start = asMmCif(protein.write(dir.resolve("open.pdb"), false), dir.resolve("open.cif"));
        Path end = asMmCif(protein.write(dir.resolve("closed.pdb"), true), dir.resolve("closed.cif"));

        // The prefix "cif" names the outputs in the working directory, such as cif-start.pdb read
        // below.
        RunResults result = DD3DRebuilt.runSingle(new Parameters("cif", start.toString(), end.toString()));

        assertTrue(result.wasSuccessful());
        assertEquals(2, result.getNumDomains());
        // The aligned copy is written next to the inputs and keeps the .cif extension of its
        // source.
        assertTrue(Files.exists(dir.resolve("open_ALIGNED_closed.cif")));
        List<String> serials = atomSerials(Path.of("cif-start.pdb"));
        // 1500 atoms are 300 residues of five atoms each; equal distinct count below means no
        // serial number repeats.
        assertEquals(1500, serials.size());
        assertEquals(1500, serials.stream().distinct().count());
    }

    @Test
    void residueWithAnInsertionCodeKeepsItsPlace() throws Exception {
        MadeUpProtein protein = new MadeUpProtein();
        Path[] cifs = new Path[2];
        // For both files (f 0 is open, f 1 is closed), the five characters from index 22, the
        // residue number and its insertion code column, become " 150A" on the lines of residue
        // 151.
        for (int f = 0; f < 2; f++) {
            // Residue 151 becomes 150A, as a file with an insertion code numbers it.
            List<String> lines = protein.atomLines(f == 1).stream()
                    .map(l -> l.substring(22, 26).equals(" 151") ? l.substring(0, 22) + " 150A" + l.substring(27) : l)
                    .collect(Collectors.toList());
            Path pdb = MadeUpProtein.write(dir.resolve(f == 0 ? "open.pdb" : "closed.pdb"), lines);
            cifs[f] = asMmCif(pdb, dir.resolve(f == 0 ? "open.cif" : "closed.cif"));
        }
        Parameters params = new Parameters("cifins", cifs[0].toString(), cifs[1].toString());
        params.setConfidenceThreshold(0.51);
        params.setStoppingratio(1.0);

        RunResults result = DD3DRebuilt.runSingle(params);

        assertTrue(result.wasSuccessful());
        // 150 and 150A share index 149, and 152 follows as 150: the domains meet there.
        assertEquals(List.of(149, 150), List.of(result.getPdb_indices_hbr()));
    }

    @Test
    void displayCifWritesTheSameAtomsBack() throws Exception {
        MadeUpProtein protein = new MadeUpProtein();
        Path cif = asMmCif(protein.write(dir.resolve("open.pdb"), false), dir.resolve("open.cif"));
        // Removed first so the read below can only find the test.cif that displayCif writes now.
        Files.deleteIfExists(Path.of("test.cif"));

        StructureReader.displayCif(cif.toString());

        Structure written = new org.biojava.nbio.structure.io.MMCIFFileReader().getStructure("test.cif");
        Structure read = new org.biojava.nbio.structure.io.MMCIFFileReader().getStructure(cif.toString());
        org.biojava.nbio.structure.Atom[] before = org.biojava.nbio.structure.StructureTools.getAllAtomArray(read);
        org.biojava.nbio.structure.Atom[] after = org.biojava.nbio.structure.StructureTools.getAllAtomArray(written);
        assertEquals(1500, after.length);
        // Compares atom by atom in file order: names must match and coordinates must agree within
        // 0.001, the three decimals that the PDB lines carry.
        for (int i = 0; i < before.length; i++) {
            assertEquals(before[i].getName(), after[i].getName());
            assertArrayEquals(before[i].getCoords(), after[i].getCoords(), 1e-3);
        }
    }
}
