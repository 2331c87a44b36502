package dd3d.rebuilt;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Two conformations of a made-up protein of 300 residues of five atoms: residues 1-150 lie at
 * random in one 14 A sphere, residues 151-300 in a second one whose centre is {@code separation}
 * A away along x. The end conformation turns the second sphere 40 degrees about the z axis
 * through the midpoint of the two centres and moves it 2 A along z.
 */
public class MadeUpProtein {

    static final String[] AMINO_NAMES = {"ALA", "ARG", "ASN", "ASP", "CYS", "GLN", "GLU", "GLY", "HIS", "ILE",
        "LEU", "LYS", "MET", "PHE", "PRO", "SER", "THR", "TRP", "TYR", "VAL"};
    static final String[] NUCLEOTIDE_NAMES = {"A", "C", "G"};
    static final String[] ATOMS = {"N", "CA", "C", "O", "CB"};
    static final int RESIDUES = 300;

    final double[][][] start = new double[RESIDUES][ATOMS.length][];
    final double[][][] end = new double[RESIDUES][ATOMS.length][];
    final String[] names;

    public MadeUpProtein(double separation, String[] residueNames) {
        Random random = new Random(7);
        double angle = Math.toRadians(40), pivot = separation / 2;
        names = residueNames;
        for (int r = 0; r < RESIDUES; r++) {
            for (int a = 0; a < ATOMS.length; a++) {
                double[] p = pointInSphere(random, 14);
                double x = p[0], y = p[1], z = p[2];
                if (r < RESIDUES / 2) {
                    start[r][a] = new double[]{x, y, z};
                    end[r][a] = start[r][a];
                } else {
                    start[r][a] = new double[]{x + separation, y, z};
                    double dx = separation - pivot + x;
                    end[r][a] = new double[]{pivot + dx * Math.cos(angle) - y * Math.sin(angle),
                        dx * Math.sin(angle) + y * Math.cos(angle), z + 2};
                }
            }
        }
    }

    /** A random point within radius of the origin. */
    static double[] pointInSphere(Random random, double radius) {
        double[] p = new double[3];
        do {
            for (int i = 0; i < 3; i++) {
                p[i] = random.nextDouble() * 2 * radius - radius;
            }
        } while (p[0] * p[0] + p[1] * p[1] + p[2] * p[2] > radius * radius);
        return p;
    }

    public MadeUpProtein() {
        this(36, AMINO_NAMES);
    }

    String residueName(int residue) {
        return names[residue % names.length];
    }

    /** The ATOM lines of one conformation, residues numbered from 1. */
    public List<String> atomLines(boolean endConformation) {
        List<String> lines = new ArrayList<>();
        double[][][] coordinates = endConformation ? end : start;
        for (int r = 0; r < RESIDUES; r++) {
            for (int a = 0; a < ATOMS.length; a++) {
                lines.add(atomLine(r * ATOMS.length + a + 1, ATOMS[a], residueName(r), r + 1, coordinates[r][a]));
            }
        }
        return lines;
    }

    static String atomLine(int serial, String atom, String residue, int number, double[] c) {
        return String.format("ATOM  %5d  %-3s %3s A%4d    %8.3f%8.3f%8.3f  1.00  0.00           %s",
                serial, atom, residue, number, c[0], c[1], c[2], atom.substring(0, 1));
    }

    public static Path write(Path file, List<String> atomLines) throws IOException {
        List<String> all = new ArrayList<>(atomLines);
        all.add("TER");
        all.add("END");
        return Files.write(file, all);
    }

    public Path write(Path file, boolean endConformation) throws IOException {
        return write(file, atomLines(endConformation));
    }
}
