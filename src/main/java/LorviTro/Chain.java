/*
 * Groups one chain's residues: the amino-acid residues, the other residues, parallel lists of
 * residue codes and their references, and allAminos, which merges both residue lists by numeric
 * residue ID. The constructor builds allAminos at once. When the chain has no amino acids,
 * allAminos becomes the nonAminos list itself and HETATMend is set, which switches toString and
 * printr to that list. DynamicProgramming removes entries by index from sequence, sequenceRef,
 * allAminos and one residue list together, so these lists must stay aligned.
 */
package LorviTro;

import java.util.ArrayList;
import java.util.Iterator;

public class Chain 
{
    public String chainID;
    public ArrayList<AminoAcid> aminoAcids, nonAminos;
    public ArrayList<String> sequence, sequenceRef;
    /**
     * A separate list holding the same AminoAcid objects as aminoAcids, with non-aminos inserted;
     * for a chain with no amino acids it is the very same list object as nonAminos, so changing
     * one changes the other.
     */
    public ArrayList<AminoAcid> allAminos;
    public String terminator;
    
    /**
     * Set to true only when the constructor finds no amino acids in the chain.
     */
    public boolean HETATMend = false;
    
    public Chain(String chainID, ArrayList<AminoAcid> aminoAcids, 
            ArrayList<String> sequence, ArrayList<String> sequenceRef,
            ArrayList<AminoAcid> nonAminos, String terminator)
    {
        this.chainID = chainID;
        this.aminoAcids = aminoAcids;
        this.sequence = sequence;
        this.sequenceRef = sequenceRef;
        this.nonAminos = nonAminos;
        this.terminator = terminator;
        // The clone is shallow, so inserting non-aminos into allAminos leaves aminoAcids untouched
        // while both share the residue objects; aminoAcids must not be null.
        allAminos = (ArrayList<AminoAcid>)aminoAcids.clone();
        addNonAminos();
    }
    
    public final void addNonAminos()
    {
        // If there are no aminos in this chain, just use the non aminos
        if (!allAminos.isEmpty())
        {
            for (AminoAcid eachNonAmino : nonAminos)
            {
                // We want to put the Non-Aminos in the correct order in the
                // AllAmino arraylist.  Note the index the non-amino will be
                // placed in and place it there.
                Iterator<AminoAcid> aminoIterator = allAminos.iterator();
                // A fresh iterator per non-amino is needed because the add below changes
                // allAminos, and it means later non-aminos are placed relative to earlier inserted
                // ones. The list is non-empty here, so the first next() cannot fail; residue IDs
                // must parse as integers or parseInt throws.
                int index = 0;
                AminoAcid amino = aminoIterator.next();
                int aminoNumber = Integer.parseInt(amino.getAminoAcidID());
                int nonAminoNumber = Integer.parseInt(
                                            eachNonAmino.getAminoAcidID());
                // Stops at the first residue numbered at or above the non-amino. With IDs 1, 2, 3
                // and a non-amino numbered 2, index ends at 1, placing it before residue 2; one
                // numbered above every residue goes after the last.
                while (aminoIterator.hasNext() && aminoNumber < nonAminoNumber)
                {
                    amino = aminoIterator.next();
                    aminoNumber = Integer.parseInt(amino.getAminoAcidID());
                    index++;
                }
                // The loop leaves index on the residue it last read; this step moves past it only
                // when the loop ended because the iterator ran out while that residue was still
                // numbered below the non-amino.
                if (aminoNumber < nonAminoNumber)
                    index++;
                
                allAminos.add(index,eachNonAmino);
            }
        }
        else
        {
            allAminos = nonAminos;
            HETATMend = true;
        }
    }
    
    @Override
    public String toString()
    {
        StringBuilder strb = new StringBuilder();
        // Without HETATMend only aminoAcids are written and non-aminos are left out; toStringAll
        // writes allAminos either way.
        if (!HETATMend)
        {
            for (AminoAcid eachAmino : aminoAcids)
                strb.append(eachAmino.toString());
            strb.append(terminator);
            strb.append("\n");
        }
        else
        {
            for (AminoAcid eachAmino : allAminos)
                strb.append(eachAmino.toString());
            strb.append(terminator);
            strb.append("\n");
        }
        
        return strb.toString();
    }
    
    public String toStringAll()
    {
        StringBuilder strb = new StringBuilder();
        for (AminoAcid eachAmino : allAminos)
        {
            strb.append(eachAmino.toString());
        }
        strb.append(terminator);
        strb.append("\n");
        return strb.toString();
    }
    
    public void printr()
    {
        System.out.println("Chain " + chainID);
        System.out.println();
        if (!HETATMend)
            for (AminoAcid eachAmino : aminoAcids)
                eachAmino.printr();
        else
        {
            System.out.println("END OF FILE HETATMs");
            System.out.println("");
            for (AminoAcid eachAmino : allAminos)
                eachAmino.printr();
        }
    }
    
    public void printrAll()
    {
        System.out.println("Chain " + chainID);
        if (HETATMend)
        {
            System.out.println("END OF FILE HETATMs");
            System.out.println("");
        }
        System.out.println();
        for (AminoAcid eachAmino : allAminos)
        {
            eachAmino.printr();
        }
    }
    
    public void printSequence()
    {
        StringBuilder strb = new StringBuilder();
        strb.append("Chain: ");
        strb.append(chainID);
        strb.append("\n");
        // sequenceRef must have at least as many entries as sequence, since it is read at the same
        // indices.
        for (int i = 0; i < sequence.size(); i++)
        {
            strb.append(sequenceRef.get(i));
            strb.append(": ");
            strb.append(sequence.get(i));
            strb.append("\n");
        }
        strb.append("END\n\n");
        System.out.print(strb.toString());
    }
    
    public void printTwoSequences(Chain otherSequence)
    {
        StringBuilder strb = new StringBuilder();
        strb.append("SEQ1 & SEQ2 Chain:");
        strb.append(chainID);
        strb.append("\n");
        strb.append("# of Aminos: SEQ1 = ");
        strb.append(sequence.size());
        strb.append("; SEQ2 = ");
        strb.append(otherSequence.sequence.size());
        strb.append("\n");
        // extra ends as the number of paired entries, the shorter length; whatever remains of the
        // longer sequence is printed alone afterwards, with SEQ2-only entries marked by dashes.
        // With lengths 5 and 3, entries 0 to 2 are paired and SEQ1 entries 3 and 4 follow.
        int i, extra = 0;
        for (i = 0; i < sequence.size() && i < otherSequence.sequence.size(); 
                i++)
        {
            strb.append(sequenceRef.get(i));
            strb.append(": ");
            strb.append(sequence.get(i));
            strb.append("   ");
            strb.append(otherSequence.sequenceRef.get(i));
            strb.append(": ");
            strb.append(otherSequence.sequence.get(i));
            strb.append("\n");
            extra = i + 1;
        }
        
        if (extra < sequence.size())
        {
            for (i = extra; i < sequence.size(); i++)
            {
                strb.append(sequenceRef.get(i));
                strb.append(": ");
                strb.append(sequence.get(i));
                strb.append("\n");
            }
        }
        if (extra < otherSequence.sequence.size())
        {
            for (i = extra; i < otherSequence.sequence.size(); i++)
            {
                strb.append("---------- ");
                strb.append(otherSequence.sequenceRef.get(i));
                strb.append(": ");
                strb.append(otherSequence.sequence.get(i));
                strb.append("\n");
            }
        }
        
        strb.append("END\n\n");
        System.out.print(strb.toString());
    }
    
    public int countAllAtoms()
    {
        int total = 0;
        // Sums every record of each residue in allAminos, non-ATOM records and non-amino residues
        // included.
        for (AminoAcid aa : allAminos)
            total += aa.getAtoms().size();
        
        return total;
    }
}
