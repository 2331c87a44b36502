/*
 * Holds one domain's reported values as unparsed strings, a moving flag, and a list of moving
 * domains that starts empty for callers to fill.
 */
package LorviTro;

import java.util.ArrayList;

public class PDBDomain {

    public String domainNo, size, closure, rotation, translation, rmsd;
    public boolean moving;
    public ArrayList<PDBDomain> movingDomains;

    public PDBDomain(String domainNo, String size, String closure, String rotation, String translation, String rmsd, boolean moving) {
        this.domainNo = domainNo;
        this.size = size;
        this.rmsd = rmsd;
        this.closure = closure;
        this.rotation = rotation;
        this.translation = translation;
        this.moving = moving;
        movingDomains = new ArrayList<PDBDomain>();
    }
}
