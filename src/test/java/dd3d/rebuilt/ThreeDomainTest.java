/*
 * Builds three domains of 60 residues, each in a 10 Å sphere centred at the origin, (30, 0, 0) or
 * (0, 30, 0). Domain 1 stays put, while domains 2 and 3 are turned 40 and 30 degrees about known
 * axes. The test writes the start and end structures and a domain table, under the fixed names
 * that DD3DRebuilt.runTest reads from the working directory. It then checks that each arrow
 * runTest adds to nvatest_output.pdb lies on the axis of its domain's turn.
 */
package dd3d.rebuilt;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ThreeDomainTest {

    /** Turns p by the angle about the line through point along the unit vector axis. */
    private static double[] turn(double[] p, double[] point, double[] axis, double degrees) {
        // Rodrigues' rotation of v = p − point: v·cos + (axis × v)·sin + axis·(axis·v)(1 − cos),
        // shifted back by point. For example, p (1, 0, 0) turned 90 degrees about z through the
        // origin gives cross (0, 1, 0), dot 0, so q = (0, 1, 0).
        double t = Math.toRadians(degrees), cos = Math.cos(t), sin = Math.sin(t);
        double[] v = {p[0] - point[0], p[1] - point[1], p[2] - point[2]};
        double dot = v[0] * axis[0] + v[1] * axis[1] + v[2] * axis[2];
        double[] cross = {axis[1] * v[2] - axis[2] * v[1], axis[2] * v[0] - axis[0] * v[2], axis[0] * v[1] - axis[1] * v[0]};
        double[] q = new double[3];
        for (int i = 0; i < 3; i++) {
            q[i] = point[i] + v[i] * cos + cross[i] * sin + axis[i] * dot * (1 - cos);
        }
        return q;
    }

    private static double[] unit(double x, double y, double z) {
        double n = Math.sqrt(x * x + y * y + z * z);
        return new double[]{x / n, y / n, z / n};
    }

    private static double distanceToLine(double[] p, double[] point, double[] axis) {
        double[] v = {p[0] - point[0], p[1] - point[1], p[2] - point[2]};
        double dot = v[0] * axis[0] + v[1] * axis[1] + v[2] * axis[2];
        // For a unit axis, the squared distance is |v|² − (v·axis)². Math.max keeps a tiny
        // negative rounding result from turning sqrt into NaN. Example: p (0, 3, 4) against the x
        // axis through the origin gives 25 − 0, so the distance is 5.
        return Math.sqrt(Math.max(0, v[0] * v[0] + v[1] * v[1] + v[2] * v[2] - dot * dot));
    }

    @Test
    void runTestDrawsBothScrewAxesOnTheirHinges() throws Exception {
        double[][] centres = {{0, 0, 0}, {30, 0, 0}, {0, 30, 0}};
        // Index 0 is null because domain 1 is never turned; the arrays are read only for d 1 and
        // 2.
        double[][] points = {null, {15, 0, 0}, {0, 15, 0}};
        double[][] axes = {null, unit(0.3, 0.4, 1), unit(1, 0.2, 0.5)};
        double[] degrees = {0, 40, 30};
        Random random = new Random(3);
        List<String> start = new ArrayList<>(), end = new ArrayList<>(), domains = new ArrayList<>();
        int serial = 0;
        for (int d = 0; d < 3; d++) {
            for (int r = 0; r < 60; r++) {
                // Residues are numbered 1 to 180 across the three domains.
                int residue = d * 60 + r + 1;
                for (String atom : MadeUpProtein.ATOMS) {
                    double[] p = MadeUpProtein.pointInSphere(random, 10);
                    for (int i = 0; i < 3; i++) {
                        // Rounded to three decimals, so the values in nva_domains equal the ones
                        // the %8.3f ATOM lines print.
                        p[i] = Math.round((p[i] + centres[d][i]) * 1000) / 1000.0;
                    }
                    double[] q = d == 0 ? p : turn(p, points[d], axes[d], degrees[d]);
                    // The name comes from residue % 20 with the 1-based number, not from
                    // MadeUpProtein.residueName.
                    String name = MadeUpProtein.AMINO_NAMES[residue % 20];
                    start.add(MadeUpProtein.atomLine(++serial, atom, name, residue, p));
                    // Reuses serial without incrementing, so each end atom has the same serial as
                    // its start atom.
                    end.add(MadeUpProtein.atomLine(serial, atom, name, residue, q));
                    // Each domain table line gives the start coordinates and the 1-based domain
                    // number.
                    domains.add(p[0] + "," + p[1] + "," + p[2] + "," + (d + 1));
                }
            }
        }
        MadeUpProtein.write(Path.of("nva_start.pdb"), start);
        MadeUpProtein.write(Path.of("nva_end.pdb"), end);
        Files.write(Path.of("nva_domains"), domains);
        // Deleted so the read after runTest sees only this run's output.
        Files.deleteIfExists(Path.of("nvatest_output.pdb"));

        DD3DRebuilt.runTest();

        // After the structure come two arrows of 14 atoms each (shaft and head), for domain 2 and
        // then domain 3 against domain 1; each lies on the axis its domain was turned about.
        List<String> arrows = Files.readAllLines(Path.of("nvatest_output.pdb")).stream()
                .filter(l -> l.startsWith("ATOM")).skip(start.size()).collect(Collectors.toList());
        // 28 = two arrows of 14 atoms.
        assertEquals(28, arrows.size());
        for (int i = 0; i < arrows.size(); i++) {
            String l = arrows.get(i);
            double[] p = {Double.parseDouble(l.substring(30, 38)), Double.parseDouble(l.substring(38, 46)), Double.parseDouble(l.substring(46, 54))};
            // The first 14 atoms belong to domain 2 (index 1) and the rest to domain 3 (index 2);
            // each must lie within 0.01 Å of its axis.
            int d = i < 14 ? 1 : 2;
            assertEquals(0, distanceToLine(p, points[d], axes[d]), 0.01, l);
        }
    }
}
