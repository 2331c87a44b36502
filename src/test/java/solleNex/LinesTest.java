/*
 * Checks Lines.meanOfLines, which takes matching lists of points and unit directions, each pair
 * one line, and returns a point that la4j vectors carry and Convert.vecToArray reads out.
 */
package solleNex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.la4j.Vector;

class LinesTest {

    @Test
    void meanOfParallelLinesIsAPointNearestToThem() {
        Vector along = Vector.fromArray(new double[]{1, 0, 0});
        ArrayList<Vector> points = new ArrayList<>(List.of(Vector.fromArray(new double[]{1, 2, 3})));
        ArrayList<Vector> units = new ArrayList<>(List.of(along));

        // A cluster of one block: its own line.
        assertArrayEquals(new double[]{1, 2, 3}, Convert.vecToArray(Lines.meanOfLines(points, units)), 1e-9);

        points.add(Vector.fromArray(new double[]{5, 4, 3}));
        units.add(along);
        // Both lines run along x, and every point (x, 3, 3) lies 1 away from each. The expected
        // answer is the one with x = 3, the mean of the two points' x values.
        assertArrayEquals(new double[]{3, 3, 3}, Convert.vecToArray(Lines.meanOfLines(points, units)), 1e-9);
    }
}
