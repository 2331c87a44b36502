/*
 * Holds the two outputs of PointOnScrewAxFinder.determineScrewAx, the translation along the screw
 * axis and a point on that axis, set through the constructor or the setters.
 */
package LorviTro;

import org.la4j.Vector;

public class PointOnScrewAxResults {
    private double amptr;
    private Vector axisPoint;

    public PointOnScrewAxResults() {}

    public void setAmptr(double amptr) {
        this.amptr = amptr;
    }

    public void setAxisPoint(Vector axisPoint) {
        this.axisPoint = axisPoint;
    }

    public PointOnScrewAxResults(double amptr, Vector axisPoint) {
        this.amptr = amptr;
        this.axisPoint = axisPoint;
    }

    public double getAmptr() {
        return(amptr);
    }
    public Vector getAxisPoint()
    {return(axisPoint);}
}
