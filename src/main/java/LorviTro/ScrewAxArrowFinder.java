/*
 * Describes the motion of domain 2 relative to domain 1 between two conformations as a screw, and
 * builds coordinates for drawing it as an arrow. determineScrewAx superposes conformation 2 onto
 * conformation 1 using domain 1, measures what is left of domain 2's motion with Displacer, finds
 * a point on the axis with PointOnScrewAxFinder, and spans the axis over the projections of all
 * atoms. It also calls findRatio, which fits both domains together and stores each domain's rmsd
 * on its Domain object, so determineScrewAx changes those Domain objects.
 */
package LorviTro;

import solleNex.Convert;
import solleNex.Displacer;
import solleNex.DisplacerResults;
import solleNex.Domain;
import solleNex.Fitter;
import solleNex.FitterResults;

import global.GlobalIncludes;

import java.util.ArrayList;

import org.la4j.Matrix;
import org.la4j.Vector;

public class ScrewAxArrowFinder {
    private final Domain firstdomain;
    private final Domain seconddomain;
    private final Matrix allcoordinates_conf1;
    private final Matrix allcoordinates_conf2;
    private final Matrix domain1_conf1;
    private final Matrix domain1_conf2;
    private final Matrix domain2_conf1;
    private final boolean doPlus = false;
    private final Matrix domain2_conf2;
    private final int domain1;
    private final int domain2;

    public ScrewAxArrowFinder(Matrix allcoordinates_conf1, Matrix allcoordinates_conf2, Matrix domain1_conf1, Matrix domain1_conf2, Matrix domain2_conf1, Matrix domain2_conf2, Domain firstdomain, Domain seconddomain)
    {
        // Inputs hold one atom per column; the stored matrices hold one atom per row, which every
        // method here relies on.
        this.allcoordinates_conf1 = allcoordinates_conf1.transpose().copy();
        this.allcoordinates_conf2 = allcoordinates_conf2.transpose().copy();
        this.domain1_conf1 = domain1_conf1.transpose().copy();
        this.domain1_conf2 = domain1_conf2.transpose().copy();
        this.domain2_conf1 = domain2_conf1.transpose().copy();
        this.domain2_conf2 = domain2_conf2.transpose().copy();
        this.firstdomain = firstdomain;
        this.seconddomain = seconddomain;
        domain1 = firstdomain.getId();
        domain2 = seconddomain.getId();
    }
    
    public int getDomain1()
    {
        return(domain1);
    }
    
    public int getDomain2()
    {
        return(domain2);
    }
    
    private double findRatio(String pref)
    {
        double[][] allc1 = Convert.matrToArray(allcoordinates_conf1.copy(),false);
        double[][] allc2 = Convert.matrToArray(allcoordinates_conf2.copy(),false);
        // Each atom weighs 1 over its domain's atom count, so both domains count equally in the
        // fit; with 100 and 50 atoms the weights are 0.01 and 0.02. Atoms are assigned to domain 1
        // up to its row count, so the full matrices must list domain 1 first and then domain 2.
        double[] masses = new double[allc1.length];
        Matrix domain1_conf1_copy = domain1_conf1.copy();
        Matrix domain1_conf2_copy = domain1_conf2.copy();
        Matrix domain2_conf1_copy = domain2_conf1.copy();
        Matrix domain2_conf2_copy = domain2_conf2.copy();
        for(int i = 0; i < allc1.length; i++)
        {
            if(i < domain1_conf1.rows())
                masses[i] = 1d/domain1_conf1_copy.rows();
            else
                masses[i] = 1d/domain2_conf1.rows();
        }
        Fitter fitter = new Fitter();
        // After the fit, both full sets are read back and cut at the same offset into per-domain
        // arrays.
        FitterResults fitres = fitter.run(Matrix.from2DArray(allc1),Matrix.from2DArray(allc2),Vector.fromArray(masses),pref);
        allc2 = Convert.matrToArray(fitres.getFittedCoordinates(),false);
        allc1 = Convert.matrToArray(fitres.getFittedRefCoordinates(),false);
        double[][] d1c1, d1c2,d2c1,d2c2;
        d1c1 = new double[domain1_conf1_copy.rows()][3];
        // d1c1 and d1c2 receive references to the fitted rows rather than copies of them.
        System.arraycopy(allc1, 0, d1c1, 0, domain1_conf1_copy.rows());
        d1c2 = new double[domain1_conf2_copy.rows()][3];
        System.arraycopy(allc2, 0, d1c2, 0, domain1_conf2_copy.rows());
        d2c1 = new double[domain2_conf1_copy.rows()][3];
        for(int j = 0; j < domain2_conf1_copy.rows(); j++)
        {
            d2c1[j] = allc1[domain1_conf1_copy.rows() + j];
        }
        d2c2 = new double[domain2_conf2_copy.rows()][3];
        for(int k = 0; k < domain2_conf2_copy.rows(); k++)
        {
            d2c2[k] = allc2[domain1_conf2_copy.rows() + k];
        }
        double ndoma = domain1_conf1_copy.rows();
        double ndomb = domain2_conf1_copy.rows();
        DisplacerResults disp1 = Displacer.displacement(d1c1, d1c2, true,pref+"disp1");
        DisplacerResults disp2 = Displacer.displacement(d2c1, d2c2, true,pref+"disp2");
        firstdomain.setRmsd(disp1.getRmsd());
        seconddomain.setRmsd(disp2.getRmsd());
        // Each term is a domain's displacement divided by its atom count, and the ratio is
        // sqrt(vext/vint), so vext 4 and vint 1 give 2. A zero vint yields Infinity, or NaN when
        // vext is also zero.
        double vext = (disp1.getExternalDisplacement() / ndoma + disp2.getExternalDisplacement() / ndomb);
        double vint = (disp1.getInternalDisplacement() / ndoma + disp2.getInternalDisplacement() / ndomb);
        return(Math.sqrt(vext/vint));

    }
    
    private Chain buildChain(double[][] coordinates, String chainid,int b)
    {
        Chain chain = new Chain(chainid,new ArrayList<>(),new ArrayList<>(),new ArrayList<>(),new ArrayList<>(),"");
        // Each coordinate row becomes a one-atom GLY residue holding a CA atom in the given chain.
        for(int j = 0; j < coordinates.length; j++)
        {
            StringBuilder strb = new StringBuilder(); 
            int i = 0;
            strb.append("    ");
            double x = coordinates[j][0];
            double y = coordinates[j][1];
            double z = coordinates[j][2];
            strb.append(String.format("%8.3f", x));
            strb.append(String.format("%8.3f", y));
            strb.append(String.format("%8.3f", z));
            strb.append("     ");
            // The padding puts x at index 30 when this text follows the first 26 columns, as
            // endLine does in PDBReader, matching the columns PDBReader reads back; b is also
            // stored as the atom's cluster.
            strb.append(String.format("%6.2f", (double) b));
            ArrayList<Atom> atomlist = new ArrayList<>();
            Atom atom = new Atom("ATOM","" + i,"CA"," ","GLY",chainid,"" + i,strb.toString(),x,y,z);
            atom.setCluster(b);
            atomlist.add(atom);
            chain.allAminos.add(new AminoAcid("" + i,"GLY",atomlist,true));
        }
        return(chain);
    }
    
    private void testOutput(double[][] dom1c1, double[][] dom1c2, double[][] dom2c1, double[][] dom2c2, ScrewAxArrowResults results)
    {
        PDBFile pdb = new PDBFile();
        // The file name carries both domain IDs, and chains A-D with clusters 1-4 hold domain 1
        // and domain 2 in each conformation.
        String filename = "testfile-dom" + domain1 + "-dom" + domain2 + ".pdb";
        pdb.setFile(filename);
        pdb.getChains().add(buildChain(dom1c1,"A",1));
        pdb.getChains().add(buildChain(dom1c2,"B",2));
        pdb.getChains().add(buildChain(dom2c1,"C",3));
        pdb.getChains().add(buildChain(dom2c2,"D",4));
        StringBuilder sb = new StringBuilder(pdb.toStringAll());
        GlobalIncludes.writeFile(filename, sb);
    }

    public ScrewAxArrowResults determineScrewAx(String pref)
    {
        Matrix dom1c1copy = domain1_conf1.copy();
        Matrix dom1c2copy = domain1_conf2.copy();
        Fitter fitter = new Fitter();
        //Determine rotation and translation between domain 1 in conf1
        //and domain 1 in conf2
        FitterResults fitresults = fitter.run(dom1c1copy, dom1c2copy, pref + "fitfixeddom");
        Vector vxc1 = fitresults.getXc1();
        double[] xc1 = Convert.vecToArray(vxc1);
        double[] xc2 = Convert.vecToArray(fitresults.getXc2());
        dom1c2copy = fitresults.getFittedCoordinates();
        for(int i = 0; i < dom1c2copy.rows(); i++)
            dom1c2copy.setRow(i, dom1c2copy.getRow(i).add(vxc1)); //Move to the centre of domain 1 in conf1
        double[][] rotMatrx = fitresults.getRotationMatrix();
        double[][] domain2_conf2_fit = Convert.matrToArray(domain2_conf2.copy(),false);
        //Apply rotation and translation to domain 2 in conf2
        for(int j = 0; j < domain2_conf2_fit.length; j++)
        {
            for(int n = 0; n < 3; n++)
            {
                // Domain 2 in conformation 2 gets the same move as domain 1: centring on xc2,
                // rotation, then a shift by xc1. What remains between the two domain-2 sets is
                // therefore motion relative to domain 1.
                domain2_conf2_fit[j][n] -= xc2[n];
            }
            // The coordinates are saved first because the row is overwritten in place; rotating
            // from the row itself would mix new and old components.
            double x = domain2_conf2_fit[j][0];
            double y = domain2_conf2_fit[j][1];
            double z = domain2_conf2_fit[j][2];
            int i1;
            for(i1 = 0; i1 < 3; i1++)
                domain2_conf2_fit[j][i1] = rotMatrx[i1][0] * x + rotMatrx[i1][1] * y + rotMatrx[i1][2] * z;
            for(i1 = 0; i1 < 3; i1++)
                    domain2_conf2_fit[j][i1] += xc1[i1];
        }
        //Determine translation vector, theta, and screw unit vector of
        //screw axis
        solleNex.DisplacerResults displacement = Displacer.displacement(Convert.matrToArray(domain2_conf1.copy(),false), domain2_conf2_fit, true,pref + "displace");
        Vector v = org.la4j.Vector.fromArray(displacement.getDisplacementVector());
        double theta = displacement.getTheta();
        double ratio = findRatio(pref+"findrat");
        Vector unitVector = displacement.getUnitVector();
        // The last atom of domain 2, taken from conformation 1, is the one handed to
        // PointOnScrewAxFinder.
        int ni = domain2_conf2_fit.length-1;
        //Determine point on screw axis
        PointOnScrewAxFinder screwaxfinder = new PointOnScrewAxFinder(ni, domain2_conf1, v, theta, unitVector);
        PointOnScrewAxResults screwaxresults = screwaxfinder.determineScrewAx();
        Vector axisPoint = screwaxresults.getAxisPoint();
        ArrayList<Vector> tempCoordinates = new ArrayList<>();
        Vector a, b;
        a = axisPoint;
        // ab equals unitVector up to rounding, and b lies one unit along the axis from a.
        b = (axisPoint.add(unitVector));
        Vector ab = b.subtract(a);
        tempCoordinates.add(a);
        //unit vec*20, end of arrow
        tempCoordinates.add(a.add(unitVector.multiply(20.0)));
        //Project all atoms onto the screw axis
        for(int k = 0; k < allcoordinates_conf1.rows(); k++)
        {
            Vector ap = allcoordinates_conf1.getRow(k).subtract(a);
            // Projects each atom of conformation 1 onto the axis as a + ab·(ab·ap)/(ab·ab).
            tempCoordinates.add(a.add(ab.multiply(ab.innerProduct(ap)/ab.innerProduct(ab))));
        }
        double maxDim, minDim;
        minDim = Double.MAX_VALUE;
        maxDim = Double.MIN_VALUE;
        //Get extremities of screw axis over all projected atoms
        Vector maxVec = org.la4j.Vector.zero(3);
        Vector minVec = org.la4j.Vector.zero(3);
        // Because a (sum 0) and a+20·unitVector (sum about 60) are in the list, the arrow covers
        // at least those 20 units when every component of ab is non-zero.
        for(Vector vec: tempCoordinates)
        {
            Vector divs = org.la4j.Vector.zero(3);
            // For a point a + t·ab each quotient is t, so the sum is 3t and orders the points
            // along the axis; a+5ab gives 15. A zero component of ab makes its quotient NaN or
            // infinite.
            Vector diff = vec.subtract(a);
            for(int n = 0; n < 3; n++)
            {
                divs.set(n,diff.get(n)/ab.get(n));
            }
            double sum = divs.sum();
            if(sum < minDim) 
            {
                minDim = sum;
                minVec = vec;
            }
            if(sum > maxDim) 
            {
                maxDim = sum;
                maxVec = vec;
            }
        }
        //Screw axis divided into 10 equal steps between its extremities
        int numsteps = 10;
        // This gives ten points from minVec in steps of one tenth of the span, the last at nine
        // tenths. A span from t=-10 to t=30 gives points at -10, -6, ..., 26, and then a and b are
        // appended.
        Vector dist = (maxVec.subtract(minVec)).divide(numsteps);
        ArrayList<Vector> axisCoordinates = new ArrayList<>();
        for(int m = 0; m < numsteps; m++)
        {
            axisCoordinates.add(minVec.add(dist.multiply(m)));
        }
        axisCoordinates.add(a);
        axisCoordinates.add(b);
        ArrayList<Vector> headCoordinates = new ArrayList<>();
        // The head runs from maxVec one step further along the axis, for example from t=30 to
        // t=34.
        headCoordinates.add(maxVec);
        headCoordinates.add(maxVec.add(dist));
        
        // theta comes from Displacer, amptr from PointOnScrewAxFinder and ratio from findRatio.
        ScrewAxArrowResults results = new ScrewAxArrowResults(axisCoordinates, headCoordinates, axisPoint, b, ab, ratio,theta,screwaxresults.getAmptr());
        return(results);
    }
    
}
