/*
 * Holds the precomputed drawing data for a screw-axis arrow (line and head coordinates, a point on
 * the axis, the axis start and its direction) plus stored angle values, and measures that axis
 * against a second line given by a direction vector. The three measuring methods read only
 * unitVector and pointonaxis, and they treat both directions as unit vectors.
 */
package LorviTro;

import java.util.ArrayList;

import org.la4j.Vector;

public class ScrewAxArrowResults {
    private final ArrayList<Vector> arrowCoordinates; //coordinates for drawing the lines
    private final ArrayList<Vector> headCoordinates;//coordinates for drawing the heads
    private final Vector pointonaxis;//a point on the axis
    private final double ratio;
    private final Vector p1; //start of axis
    private final Vector unitVector;
    private final double theta;
    private final double amptr;
    
    public ScrewAxArrowResults(ArrayList<Vector> arrowCoordinates, ArrayList<Vector> headCoordinates, Vector pointonaxis, Vector p1, Vector unitVector, double ratio, double theta, double amptr){
        this.arrowCoordinates=arrowCoordinates;
        this.headCoordinates=headCoordinates;
        this.pointonaxis=pointonaxis;
        this.p1=p1;
        this.ratio=ratio;
        this.theta=theta;
        this.amptr=amptr;
        this.unitVector=unitVector;

    }

    public ArrayList<Vector> getHeadCoordinates() {
        return headCoordinates;
    }

    public Vector getPointonaxis() {
        return pointonaxis;
    }

    public double getRatio() {
        return ratio;
    }

    public Vector getP1() {
        return p1;
    }

    public ArrayList<Vector> getArrowCoordinates() {
        return arrowCoordinates;
    }

    public double getTheta() {
        return theta;
    }

    public double getAmptr() {
        return amptr;
    }

    public Vector getUnitVector() {
        return unitVector;
    }
    
    /**
     * Returns the shortest distance between the screw axis and the line through comDomain1 along
     * comline. The cross product of the two directions is their common normal, and that normal is
     * normalised. For example, axis (1,0,0) through (0,0,5) and comline (0,1,0) through the origin
     * give normal (0,0,1) and distance 5. Parallel directions give p = 0, so the result is NaN.
     */
    public double getDistanceToCoMLine(Vector comline,Vector comDomain1){
        double px=(unitVector.get(1)*comline.get(2)-unitVector.get(2)*comline.get(1));
        double py=(unitVector.get(2)*comline.get(0)-unitVector.get(0)*comline.get(2));
        double pz=(unitVector.get(0)*comline.get(1)-unitVector.get(1)*comline.get(0));
        double p=Math.sqrt(px*px+py*py+pz*pz);
        px/=p;
        py/=p;
        pz/=p;
        
        // The offset between the two lines' points, projected onto the unit normal, is the
        // perpendicular separation; abs drops the sign that depends on the normal's orientation.
        double dx=this.pointonaxis.get(0)-comDomain1.get(0);
        double dy=this.pointonaxis.get(1)-comDomain1.get(1);
        double dz=this.pointonaxis.get(2)-comDomain1.get(2);
        double dist=dx*px+dy*py+dz*pz;
        return Math.abs(dist);
    }
    
    /**
     * The dot product is the cosine only for unit vectors. The angle is folded into 0..90 because
     * an axis pointing the opposite way is the same line: dot -0.5 gives 120, which is reported as
     * 60.
     */
    public double getAngleToCoMLine(Vector comline){
        double gtw=0;
            for(int i=0;i<3;i++){
                gtw+=comline.get(i)*unitVector.get(i);
            }
            double degrees=Math.toDegrees(Math.acos(gtw));
            if(degrees>90){degrees=180-degrees;}
        return degrees;
    }
    
    /**
     * Squares the part of unitVector perpendicular to comline and scales it by 100. For unit
     * vectors this is 100·sin² of the angle between them: parallel gives 0, and axis (1,0,0)
     * against comline (0,1,0) gives 100.
     */
    public double getDegreeOfClosure(Vector comline){
        double gtw=0;
            for(int i=0;i<3;i++){
                gtw+=comline.get(i)*unitVector.get(i);
            }
            Vector clos=Vector.zero(3);
            for(int j=0;j<3;j++){
                clos.set(j,Math.pow(unitVector.get(j)-gtw*comline.get(j),2));
            }

        return clos.sum()*100;
    }
}
