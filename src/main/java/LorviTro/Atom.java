/*
 * Holds one atom record as text fields plus coordinates, a cluster value and a print flag, and
 * renders it as a fixed-column line. toString pads most fields on the left to set widths, formats
 * x, y and z with %8.3f, and appends the cluster with %6.2f only once it is above -1. Turning
 * printing off makes toString return an empty string.
 */
package LorviTro;

public class Atom
{
    public String prefix, atomID, atomType, otherChar, aminoAcidName,
            chain, aminoAcidNo, endLine;
    private double x, y, z, cluster;
    private boolean print;
    
    public Atom(String prefix, String atomID, String atomType, 
                String otherChar, String aminoAcidName, String chain,
                String aminoAcidNo, String endLine, double x, double y,
                double z)
    {
        this.prefix = prefix;
        this.atomID = atomID;
        this.atomType = atomType;
        this.otherChar = otherChar;
        this.aminoAcidName = aminoAcidName;
        this.chain = chain;
        this.aminoAcidNo = aminoAcidNo;
        this.endLine = endLine;
        // -1 marks no cluster; toString prints the value only when it is greater than -1.
        cluster = -1;
        this.x = x;
        this.y = y;
        this.z = z;
        print = true;
    }
    
    @Override
    public String toString()
    {
        if (print)
        {
            StringBuilder strb = new StringBuilder();

            strb.append(prefix);
            // A field is padded only when shorter than its width; a longer value is written whole
            // and pushes every later column right.
            int count = 6 - prefix.length();
            for (; count > 0; count--)
                strb.append(" ");
            count = 5 - atomID.length();
            for (; count > 0; count--)
                strb.append(" ");
            strb.append(atomID);
            // Atom names take five columns in total for lengths 1 to 4: two spaces before N and
            // two after, two before CA and one after, two before a three-letter name, one before a
            // four-letter name. The padding loop leaves count at 0, so the checks after the name
            // fire only for lengths 1 and 2.
            count = 5 - atomType.length();
            if (count == 3)
                strb.append("  ");
            else if (count == 4)
                strb.append("  ");
            else
                for (; count > 0; count--)
                    strb.append(" ");
            strb.append(atomType);
            if (count == 3)
                strb.append(" ");
            else if (count == 4)
                strb.append("  ");
            strb.append(otherChar);
            count = 3 - aminoAcidName.length();
            for (; count > 0; count--)
                strb.append(" ");
            strb.append(aminoAcidName);
            count = 2 - chain.length();
            for (; count > 0; count--)
                strb.append(" ");
            strb.append(chain);
            count = 4 - aminoAcidNo.length();
            for (; count > 0; count--)
                strb.append(" ");
            strb.append(aminoAcidNo);
            strb.append("    ");
            strb.append(String.format("%8.3f",x));
            strb.append(String.format("%8.3f",y));
            strb.append(String.format("%8.3f",z));

            if (cluster > -1)
            {
                strb.append("     ");
                strb.append(String.format("%6.2f",cluster));
            }

            return strb.toString();
        }
        else
            return "";
    }
    
//-------------setters------------------------------------------------------
    public void setPrint(boolean canPrint)
    {
        print = canPrint;
    }
//-------------getters------------------------------------------------------
    public double getX()
    {
        return x;
    }
    
    public double getY()
    {
        return y;
    }
    
    public double getZ()
    {
        return z;
    }
    
    public void setX(double x)
    {
        this.x = x;
    }
    
    public void setY(double y)
    {
        this.y = y;
    }
    
    public void setZ(double z)
    {
        this.z = z;
    }

    public double getCluster() {
        return cluster;
    }

    public void setCluster(double cluster) {
        this.cluster = cluster;
    }
}
