/*
 * Holds a structure file as three parts: the text before the atom records, the chains, and the
 * text after. toString and toStringAll rebuild the file by putting the chains' own text between
 * those two strings. addScrewAxes appends extra chains whose atoms are placed at screw-axis arrow
 * coordinates. Those chains then appear in the rebuilt text and in countAllAtoms like any other
 * chain. arrowchainindex is the only state kept between calls, and it numbers the added chains.
 */
package LorviTro;

import solleNex.DomainPair;

import java.util.ArrayList;

import org.la4j.Vector;

public class PDBFile {

    private String preAtom;
    private ArrayList<Chain> chains;
    private String postAtom;
    /**
     * fileAligned holds the literal text "NULL" until the copy constructor or setFileAligned
     * replaces it.
     */
    private String file, fileextension, fileAligned = "NULL";
    /**
     * Stays 0 unless the six-argument constructor or setModel sets it.
     */
    private int model;
    /** Numbers the screw-axis chains added to this file: A1, A2, ... */
    private int arrowchainindex = 1;

    public PDBFile(String preAtom, ArrayList<Chain> chains, String postAtom, String file, String fileextension) {
        this.preAtom = preAtom;
        this.chains = chains;
        this.postAtom = postAtom;
        this.file = file;
        this.fileextension = fileextension;
    }

    public PDBFile() {
        preAtom = "";
        chains = new ArrayList<Chain>();
        postAtom = "";
    }

    /**
     * Copies the fields but keeps a reference to the same chain list, so chains added through
     * either object, for example by addScrewAxes, appear in both.
     */
    public PDBFile(PDBFile pdb, String fileAligned) {
        this.preAtom = pdb.preAtom;
        this.chains = pdb.chains;
        this.postAtom = pdb.postAtom;
        this.file = pdb.file;
        this.fileextension = pdb.fileextension;
        this.fileAligned = fileAligned;
    }

    public PDBFile(String preAtom, ArrayList<Chain> chains, String postAtom, String file, String fileextension, int model) {
        this.preAtom = preAtom;
        this.chains = chains;
        this.postAtom = postAtom;
        this.file = file;
        this.fileextension = fileextension;
        this.model = model;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public ArrayList<Chain> getChains() {
        return chains;
    }

    public String getFile() {
        return file;
    }

    public String getFileAligned() {
        return fileAligned;
    }

    public String getFileextension() {
        return fileextension;
    }

    public String getPostAtom() {
        return postAtom;
    }

    public String getPreAtom() {
        return preAtom;
    }

    public void setPostAtom(String postAtom) {
        this.postAtom = postAtom;
    }

    public void setChains(ArrayList<Chain> chains) {
        this.chains = chains;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFileAligned(String fileAligned) {
        this.fileAligned = fileAligned;
    }

    public void setFileextension(String fileextension) {
        this.fileextension = fileextension;
    }

    public void setPreAtom(String preAtom) {
        this.preAtom = preAtom;
    }

    @Override
    public String toString() {
        // Header text, then each chain's text in list order, then footer text.
        StringBuilder strb = new StringBuilder();
        strb.append(this.preAtom);
        for (Chain eachChain : chains) {
            strb.append(eachChain.toString());
        }
        strb.append(this.postAtom);
        return strb.toString();
    }

    public String toStringAll() {
        StringBuilder strb = new StringBuilder();
        strb.append(this.preAtom);
        for (Chain eachChain : chains) {
            strb.append(eachChain.toStringAll());
        }
        strb.append(this.postAtom);
        return strb.toString();
    }

    public void print() {
        System.out.print(this.toString());
    }

    public void printr() {
        for (Chain eachChain : chains) {
            eachChain.printr();
        }
    }

    public void printrAll() {
        for (Chain eachChain : chains) {
            eachChain.printrAll();
        }
    }

    public int countAllAtoms() {
        int total = 0;
        for (Chain eachChain : chains) {
            // Sums each chain's own count, including any screw-axis chains already added.
            total += eachChain.countAllAtoms();
        }
        return total;
    }

    /**
     * Builds a glycine CA atom on chain "A" with the text "0" for both number fields. Its
     * fixed-width coordinate text is 4 spaces, three coordinates at 8.3f, 5 spaces and the cluster
     * id.
     */
    private Atom buildAtom(Vector arrowcoord, int clusterid) {
        StringBuilder strb = new StringBuilder();
        int i = 0;
        strb.append("    ");// 4 numFormat
        strb.append(String.format("%8.3f", arrowcoord.get(0)));// 8 numFormat
        strb.append(String.format("%8.3f", arrowcoord.get(1)));// 8 numFormat
        strb.append(String.format("%8.3f", arrowcoord.get(2)));// 8 numFormat
        strb.append("     ");// 5 numFormat
        // The cluster id is printed as a decimal, so 3 becomes "  3.00".
        strb.append(String.format("%6.2f", clusterid+0.0));// 6 numFormat
        String chainStr = "A";
        Atom atom = new Atom(
                "ATOM", i + "", "CA", " ", "GLY", chainStr, i + "", strb.toString(),
                arrowcoord.get(0), arrowcoord.get(1), arrowcoord.get(2));
        atom.setCluster(clusterid);
        return atom;
    }

    /**
     * Adds a chain only when the pair's axis ratio is at least the given threshold. The chain has
     * two residues: "0" holds atoms at the arrow coordinates tagged with the first domain's id,
     * and "1" holds atoms at the head coordinates tagged with the second domain's id.
     */
    public void addScrewAxes(DomainPair tempdom, double ratio) {
        ScrewAxArrowResults axis = tempdom.getScrewaxisresults();
        if (axis.getRatio() >= ratio) {
            Chain arrowchain = new Chain("A"+arrowchainindex, new ArrayList<>(),new ArrayList<>(),new ArrayList<>(),new ArrayList<>(),"");
            int i=0;
            ArrayList<Atom> atomlist = new ArrayList<Atom>();
            for (Vector arrowcoord : axis.getArrowCoordinates()) {
                atomlist.add(buildAtom(arrowcoord,tempdom.getFirstDomain().getId()));
            }
            arrowchain.allAminos.add(new AminoAcid(""+i++,"GLY",atomlist,true));
            atomlist = new ArrayList<Atom>();
            for (Vector headcoord : axis.getHeadCoordinates()) {
                atomlist.add(buildAtom(headcoord,tempdom.getSecondDomain().getId()));
            }
            arrowchain.allAminos.add(new AminoAcid(""+i++,"GLY",atomlist,true));
            // The counter advances only when a chain is added, so pairs below the threshold leave
            // no gaps in the numbering.
            arrowchainindex++;
            chains.add(arrowchain);
        }
    }

    /**
     * Applies the single-pair overload to each pair in list order with the same threshold.
     */
    public void addScrewAxes(ArrayList<DomainPair> tempdomains, double ratio) {
        for (DomainPair tempdom : tempdomains) {
            addScrewAxes(tempdom, ratio);
        }
    }
}
