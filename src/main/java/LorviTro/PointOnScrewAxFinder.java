/*
 * Finds a point on a screw axis from one atom's start position, its displacement, the rotation
 * angle and the axis unit vector. determineScrewAx splits the displacement into its part along the
 * axis and a perpendicular chord, then steps from the chord's midpoint toward the axis. The result
 * holds the axial translation and that point.
 */
package LorviTro;

import org.la4j.Matrix;
import org.la4j.Vector;

public class PointOnScrewAxFinder {
    private final int n;
    private final Matrix coordinates;
    private final Vector v;
    private final double ampthet;
    private final Vector unitVector;
    private PointOnScrewAxResults results;
    
    public PointOnScrewAxFinder(int n, Matrix coordinates, 
            Vector v, double ampthet, Vector unitVector)
    {
        this.n = n;
        this.coordinates = coordinates;
        this.v = v;
        this.ampthet = ampthet;
        this.unitVector = unitVector;
    }
    
    public PointOnScrewAxResults determineScrewAx()
    {
        double
        amptr = v.get(0)*unitVector.get(0)+
                        v.get(1)*unitVector.get(1)+
                            v.get(2)*unitVector.get(2);
        //Translation component along the screw axis
        Vector trprk1 = org.la4j.Vector.fromArray(new double[]
        {
            amptr*unitVector.get(0),
            amptr*unitVector.get(1),
            amptr*unitVector.get(2)
        });
        
        Vector rot = v.subtract(trprk1);
        double
            amprot = Math.sqrt(Math.pow(rot.get(0),2)
            +Math.pow(rot.get(1),2)+
            Math.pow(rot.get(2),2));
        Vector unitRot;
        if(amprot==0) unitRot = org.la4j.Vector.zero(3);
        else unitRot = rot.divide(amprot); //Unit vector of the rotational displacement
        Vector axDir = org.la4j.Vector.fromArray(new double[]{
            (unitRot.get(1)*unitVector.get(2))-(unitRot.get(2)*unitVector.get(1)),
            (unitRot.get(2)*unitVector.get(0))-(unitRot.get(0)*unitVector.get(2)),
            (unitRot.get(0)*unitVector.get(1))-(unitRot.get(1)*unitVector.get(0))
        });
        // The axis lies amprot/(2 tan(θ/2)) from the chord midpoint, along unitRot × unitVector.
        // For example, atom (1,0,0) turned 90° about z to (0,1,0) gives rot=(-1,1,0), amprot=√2,
        // axDir=(1,1,0)/√2, htan=2 and rvec=(0.5,0.5,0), so the point is
        // (1,0,0)+(-0.5,0.5,0)-(0.5,0.5,0)=(0,0,0).
        double htan = 2*Math.tan(0.5*ampthet);
        Vector rvec = axDir.multiply(amprot).divide(htan);
        Vector axisPoint = coordinates.getRow(n)
                .add(rot.multiply(0.5))
                .subtract(rvec);
        results = new PointOnScrewAxResults(amptr,axisPoint);
        return(results);
    }
}
