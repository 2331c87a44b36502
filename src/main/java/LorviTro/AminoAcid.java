/*
 * Holds one residue: its ID, name and full list of atom records, plus three lists derived from
 * that list when it is constructed. extractAtoms keeps the records whose prefix is exactly "ATOM"
 * in pureAtoms and records where each sits in atoms in atomSeqIndex. extractAtomSequence then
 * reads pureAtoms into atomSeq, so the constructor must run the two in that order. toString
 * renders every record, not only the ATOM ones, while printr reports both counts.
 */
package LorviTro;

import java.util.ArrayList;

public class AminoAcid
{
    private String aminoAcidID, aminoAcidName;
    /**
     * Only pureAtoms gets an empty list here; atoms stays null until the constructor or setAtoms
     * assigns it.
     */
    private ArrayList<Atom> atoms, pureAtoms = new ArrayList();
    private ArrayList<String> atomSeq = new ArrayList();
    /**
     * Indices into atoms, one per entry of pureAtoms and in the same order, so pureAtoms.get(k) is
     * atoms.get(atomSeqIndex.get(k)).
     */
    private ArrayList<Integer> atomSeqIndex = new ArrayList();
    private boolean aminoAcid;
    
    public AminoAcid(String aminoAcidID, String aminoAcidName,
            ArrayList<Atom> atoms, boolean aminoAcid)
    {
        this.aminoAcidID = aminoAcidID;
        this.aminoAcidName = aminoAcidName;
        this.atoms = atoms;
        // atoms must be non-null, since extraction iterates it at once. The reference is stored as
        // given, so later changes the caller makes to that list show in atoms but not in the
        // derived lists.
        extractAtoms();
        extractAtomSequence();
        this.aminoAcid = aminoAcid;
    }

    /**
     * Each call appends to pureAtoms and atomSeqIndex without clearing them. For records with
     * prefixes ATOM, HETATM, ATOM it adds the first and third records and the indices 0 and 2.
     */
    public final void extractAtoms()
    {
        for (int i = 0; i < atoms.size(); i++)
        {
            // Keep only the ATOM records and remember their positions
            if (atoms.get(i).prefix.equals("ATOM"))
            {
                pureAtoms.add(atoms.get(i));
                atomSeqIndex.add(new Integer(i));
            }
        }
    }
    
//--------------Setters-----------------------------------------------------
//==========isAminoAcid==================================
    public boolean isAminoAcid()
    {
        return aminoAcid;
    }

//==========setAminoAcid================================
    public void setAminoAcid(boolean aminoAcid)
    {
        this.aminoAcid = aminoAcid;
    }
    
//==========setAminoAcidID==============================
    public void setAminoAcidID(String aminoAcidID)
    {
        this.aminoAcidID = aminoAcidID;
    }
//==========setAminoAcidName============================
    public void setAminoAcidName(String aminoAcidName)
    {
        this.aminoAcidName = aminoAcidName;
    }
//==========setAtomSeq==================================
    public void setAtomSeq(ArrayList<String> atomSeq)
    {
        this.atomSeq = atomSeq;
    }
//==========setAtomSeqIndex=============================
    public void setAtomSeqIndex(ArrayList<Integer> atomSeqIndex)
    {
        this.atomSeqIndex = atomSeqIndex;
    }
//==========setAtoms====================================
    public void setAtoms(ArrayList<Atom> atoms)
    {
        // Replaces the list without rerunning extraction, so pureAtoms, atomSeq and atomSeqIndex
        // still describe the previous atoms.
        this.atoms = atoms;
    }
//==========setPureAtoms================================
    public void setPureAtoms(ArrayList<Atom> pureAtoms)
    {
        this.pureAtoms = pureAtoms;
    }
//---------------End---------------------------------------------------------
//--------------Getters-----------------------------------------------------
//==========getAminoAcidID==============================
    public String getAminoAcidID()
    {
        return aminoAcidID;
    }
//==========getAminoAcidName============================
    public String getAminoAcidName()
    {
        return aminoAcidName;
    }
//==========getAtomSeq==================================
    public ArrayList<String> getAtomSeq()
    {
        return atomSeq;
    }
//==========getAtomSeqIndex=============================
    public ArrayList<Integer> getAtomSeqIndex()
    {
        return atomSeqIndex;
    }
//==========getAtoms====================================
    public ArrayList<Atom> getAtoms()
    {
        return atoms;
    }
//==========getPureAtoms================================
    public ArrayList<Atom> getPureAtoms()
    {
        return pureAtoms;
    }
//---------------End---------------------------------------------------------
    
    public final void extractAtomSequence()
    {
        // This is a sequence of the atom names of the ATOM records in this
        // Amino Acid.
        for (Atom eachAtom : pureAtoms)
            atomSeq.add(eachAtom.atomType);
    }
    
//--------------Printing----------------------------------------------------
    @Override        
    public String toString()
    {
        // This prints all of the atom information in a nice .pdb format.
        StringBuilder strb = new StringBuilder();
        // Iterates atoms, not pureAtoms, so non-ATOM records are printed too; an atom with
        // printing turned off yields an empty string and thus a blank line.
        for (Atom eachAtom : atoms)
        {
            strb.append(eachAtom.toString());
            strb.append("\n");
        }
        
        return strb.toString();
    }
    
    public void printr()
    {
        StringBuilder strb = new StringBuilder();
        
        strb.append("Amino Acid: ");
        strb.append(aminoAcidID);
        strb.append(" ");
        strb.append(aminoAcidName);
        strb.append("\n");
        strb.append(atoms.size());
        strb.append(" atoms overall\n");
        strb.append(pureAtoms.size());
        strb.append(" standard atoms\n\n");
        
        System.out.print(strb.toString());
    }
//---------------End---------------------------------------------------------  
}
