/*
 * Links two domains with a screw-axis finder. It derives the arrow PDB file name once from the
 * output folder, the prefix and both colour names. Screw-axis results are cached, and
 * calcScrewAxis or the first getter call fills that cache.
 */
package solleNex;

import LorviTro.ScrewAxArrowFinder;
import LorviTro.ScrewAxArrowResults;

public class DomainPair {
    private final Domain firstDomain;
    private final Domain secondDomain;    
    private final ScrewAxArrowFinder screwaxis;
    private ScrewAxArrowResults screwaxisresults;
    private final String arrowfilename;

    public DomainPair(Domain domain1, Domain domain2, ScrewAxArrowFinder screwaxis, Parameters params) {
        this.firstDomain = domain1;
        this.secondDomain = domain2;
        this.screwaxis = screwaxis;
        Colour colDom1 = domain1.getColour();
        Colour colDom2 = domain2.getColour();
        String outdir = params.getFiles().getBulk_outputFolder();
        // With a null folder the name has no directory part. For example, folder "out", prefix
        // "run1" and domains 1 and 2 give "out//run1arrow_blue-red.pdb".
        if (outdir == null) {
            outdir = "";
        } else {
            outdir += "//";
        }        
        arrowfilename = outdir + params.getFiles().getOutfile_prefix() + "arrow_" + colDom1.getName() + "-" + colDom2.getName() + ".pdb";
    }

    public String getArrowfilename() {
        return arrowfilename;
    }
    
    public ScrewAxArrowResults getScrewaxisresults() {
        if (screwaxisresults == null) {
            // Computed lazily on the first call, with a label such as "dom1dom2" built from both
            // ids.
            screwaxisresults =  screwaxis.determineScrewAx("dom" + firstDomain.getId() + "dom" + secondDomain.getId());
        }
        return screwaxisresults;
    }    
    
    /**
     * Always recomputes and overwrites any cached or injected result.
     */
    public void calcScrewAxis() {
        screwaxisresults =  screwaxis.determineScrewAx("dom" + firstDomain.getId() + "dom" + secondDomain.getId());
    }
    
    /**
     * Setting null makes the next getScrewaxisresults call compute the result again.
     */
    public void setScrewaxisresults(ScrewAxArrowResults screwaxisresults) {
        this.screwaxisresults = screwaxisresults;
    }

    
    public Domain getFirstDomain() {
        return firstDomain;
    }

    public Domain getSecondDomain() {
        return secondDomain;
    }
    
    
    
    
}
