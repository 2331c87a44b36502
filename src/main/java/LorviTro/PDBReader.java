/*
 * Parses PDB-format text, from a file or from a string, into a PDBFile that holds the header text,
 * a list of Chain objects and the text after the atom records. A constructor opens the input and
 * sets the name and extension. read then takes that input in three passes over the same reader:
 * the header lines up to the first ATOM record, then the atom section grouped into residues and
 * chains, then everything after it. A residue is kept only when its name is a key of the Blosum62
 * table (it goes into the chain and the sequence) or of the Nuc44 table (it goes into the sequence
 * and a separate list); every other residue is dropped.
 */
package LorviTro;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class PDBReader {
    //Auxiliary input source and TVs.
    FileInputStream fstream;
    InputStream in;
    BufferedReader br;
    String directory;
    String file;
    /**
     * Text between the first and second dot of the given name, or pdb when the name has no dot;
     * a.b.c gives b.
     */
    String fileextension;
    /**
     * Records allowed inside the atom section; a record of four or more characters outside this
     * list, such as ENDMDL or CONECT, ends parsing.
     */
    ArrayList<String> acceptablePrefix = new ArrayList();
    
    //File reading constructor.
    public PDBReader(String file, String directory) throws Exception
    {
        acceptablePrefix.add("ATOM");
        acceptablePrefix.add("ANISOU");
        acceptablePrefix.add("SIGATM");
        acceptablePrefix.add("SIGUIJ");
        acceptablePrefix.add("HETATM");
        // The separator lets directory+file form a path; an empty directory leaves the name
        // relative to the working directory.
        if(!directory.equals("")&&!directory.endsWith("/")) 
            directory+="/";
        String[] split = file.split("\\.");
        this.directory = directory;
        this.file = split[0];
        if(split.length!=1) 
            fileextension = split[1];
        else fileextension = "pdb";
        // Opens the full given name, extension included, while this.file keeps only the part
        // before the first dot.
        fstream = new FileInputStream(directory+file);
        in = new DataInputStream(fstream);
        br = new BufferedReader(new InputStreamReader(in));
                
    }
    
    //In-memory data reading constructor
    public PDBReader(String file, String data, boolean irrelevant)
    {
        acceptablePrefix.add("ATOM");
        acceptablePrefix.add("ANISOU");
        acceptablePrefix.add("SIGATM");
        acceptablePrefix.add("SIGUIJ");
        acceptablePrefix.add("HETATM");
        String[] split = file.split("\\.");
        this.file = split[0];
        if(split.length!=1) 
            fileextension = split[1];
        else fileextension = "pdb";
        in = new ByteArrayInputStream(data.getBytes());
        br = new BufferedReader(new InputStreamReader(in));     
    }
    
    public PDBFile read(boolean headerOnly) throws Exception
    {
        // An empty chain list keeps every chain.
        return(read("",headerOnly));
    }
    
    public PDBFile read(String chainlist,boolean headerOnly) throws Exception
    {
        // The input is closed however reading ends.
        try{
        String chainID="";
        boolean endCheck=false;
        ArrayList<Atom> aminoAcid = new ArrayList(); 
        ArrayList<AminoAcid> chain = new ArrayList();
        String previousAmino=null;
        String previousName=null;
        ArrayList<String> sequence = new ArrayList();
        ArrayList<String> sequenceRef = new ArrayList();
        ArrayList<Chain> chains = new ArrayList();
        int chainCount = 0;
        ArrayList<AminoAcid> nonAminos = new ArrayList();
        StringBuilder strbuild = new StringBuilder();
        Blosum62 blosum = new Blosum62();
        int model = 1;
        String line;
        // Header pass: it stops at the first line starting with ATOM, at end of input, or at any
        // line shorter than four characters, so a blank line also ends the header. HETATM records
        // before the first ATOM stay in the header text, and the stopping line is not added to it.
        while((line=br.readLine())!=null&&line.length()>=4&&!line.substring(0,4).equals("ATOM"))
        {
            strbuild.append(line);
            strbuild.append("\n");  
            if(line.startsWith("MODEL"))
            {
                try
                {
                    System.out.println(line);
                    // Columns 11-14 hold the model number; a line that is too short or not numeric
                    // is reported on standard error, and model keeps its previous value.
                    String mdlstr = line.substring(10, 14);
                    model = Integer.parseInt(mdlstr.trim());
                } catch (Exception e){System.err.println(e);}
            }
        }
        String preAtom = strbuild.toString();
        // With headerOnly, or when the input ended inside the header, the rest of the input is
        // left unread and the result has no chains and empty trailing text.
        if(line!=null&&!headerOnly)
        {
        // The loop stops after an unknown record, at an END line, or at the end of input. A chain
        // still open at END is closed by that line, as TER would close it, and at the end of input
        // by a TER line put in its place.
        do
        {
            // Padding to six characters lets substring(0,6) work on short lines such as TER or a
            // blank line.
            if(line.length()<6) line+="      ";
                String prefix = line.substring(0, 6).trim();
                // Trimmed record names longer than three characters, other than those starting
                // with TER, are data records; TER, END and blank lines fall to the else-if that
                // closes the open chain.
                if(prefix.length()>3&&!prefix.substring(0,3).equals("TER")) 
                {
                    if(!acceptablePrefix.contains(prefix)) endCheck=true;
                if(!endCheck)
                {
                    // ANISOU lines are accepted but skipped; SIGATM and SIGUIJ go through the same
                    // atom parse as ATOM and HETATM.
                    if(!prefix.equals("ANISOU"))
                    {
                // Fixed columns: serial 7-11, atom name 12-16, one-character field 17, residue
                // name 18-20, columns 21-22 as chain ID, and residue number 23-26; endLine keeps
                // everything from column 27 on.
                String atomID = line.substring(6, 11).trim();
                String atomType = line.substring(11, 16).trim();
                String otherChar = line.substring(16, 17);
                String aminoAcidName = line.substring(17, 20).trim();
                // chainID holds the value from the last parsed atom, and the next Chain is built
                // with it.
                chainID = line.substring(20, 22).trim();
                String aminoAcidNumber = line.substring(22, 26).trim();
                String endLine = line.substring(26);
                try{
                    
                // Coordinates come from columns 31-38, 39-46 and 47-54. Only a
                // NumberFormatException is caught here, and the atom is then left out.
                String x = line.substring(30, 38);
                String y = line.substring(38, 46);
                String z = line.substring(46, 54);
                Atom atom = new Atom(prefix,atomID,atomType,otherChar,aminoAcidName,chainID,
                        aminoAcidNumber,endLine,Double.parseDouble(x),Double.parseDouble(y),Double.parseDouble(z));
                if(previousAmino!=null&&!line.substring(0,3).equals("TER")) 
                {
                    // A residue ends when the residue-number field changes, so consecutive atoms
                    // with the same number join one residue even if their residue name or chain ID
                    // differ.
                    if(previousAmino.equals(aminoAcidNumber))
                    {
                        aminoAcid.add(atom);
                    }
                    else{
                        // The finished residue is built from the atoms gathered so far, and only
                        // then is the list replaced, so the current atom starts the next residue.
                        AminoAcid aminoAcidObj =new AminoAcid(previousAmino,previousName,aminoAcid,blosum.hash.containsKey(previousName));
                        // A missing ID or name is taken from the residue's first atom.
                        if(aminoAcidObj.getAminoAcidID()==null)
                            aminoAcidObj.setAminoAcidID(aminoAcidObj.getAtoms().get(0).aminoAcidNo);
                        if(aminoAcidObj.getAminoAcidName()==null)
                            aminoAcidObj.setAminoAcidName(aminoAcidObj.getAtoms().get(0).aminoAcidName);
                        if(blosum.hash.containsKey(previousName))
                        {
                            sequence.add(previousName);
                            sequenceRef.add(previousAmino);
                            chain.add(aminoAcidObj);
                        }
                        else if(new Nuc44().hash.containsKey(previousName))
                        {
                            nonAminos.add(aminoAcidObj);
                            sequence.add(previousName);
                            sequenceRef.add(previousAmino);
                        }
                        previousAmino=aminoAcidNumber;
                        previousName=aminoAcidName;
                        aminoAcid = new ArrayList();
                        aminoAcid.add(atom);
                    }
                }
                else{
                    // The first atom of the section, or of a chain after TER, opens the first
                    // residue.
                    previousAmino=aminoAcidNumber;
                    previousName=aminoAcidName;
                    aminoAcid.add(atom);
                }
                
                                } catch(NumberFormatException nfe){
                                    
                                    System.out.println("Atom failed");
                                
                                }
                    }
                }
                else
                {
                // An unknown record closes the open residue. A Chain is added even when no residue
                // is open, so ENDMDL right after TER adds a Chain with empty lists. The unknown
                // line goes only into that Chain, because the loop test then reads the next line
                // over it.
                if(!aminoAcid.isEmpty())
                {
                        AminoAcid aminoAcidObj = 
                                new AminoAcid(previousAmino,previousName,aminoAcid,blosum.hash.containsKey(previousName));
                        if(aminoAcidObj.getAminoAcidID()==null)
                            aminoAcidObj.setAminoAcidID(aminoAcidObj.getAtoms().get(0).aminoAcidNo);
                        if(aminoAcidObj.getAminoAcidName()==null)
                            aminoAcidObj.setAminoAcidName(aminoAcidObj.getAtoms().get(0).aminoAcidName);
                    if(blosum.hash.containsKey(previousName))
                    {
                        sequence.add(previousName);
                        sequenceRef.add(previousAmino);
                        chain.add(aminoAcidObj);
                    }
                    else if(new Nuc44().hash.containsKey(previousName))
                    {
                        sequence.add(previousName);
                        sequenceRef.add(previousAmino);
                        nonAminos.add(aminoAcidObj);
                    }
                }
                Chain chainObject =  new Chain(chainID,chain,sequence,sequenceRef,nonAminos,line);
                chains.add(chainObject);
                }
            }
            else if(previousAmino!=null)
            {
                    AminoAcid aminoAcidObj =new AminoAcid(previousAmino,previousName,aminoAcid,blosum.hash.containsKey(previousName));
                    if(aminoAcidObj.getAminoAcidID()==null)
                        aminoAcidObj.setAminoAcidID(aminoAcidObj.getAtoms().get(0).aminoAcidNo);
                    if(aminoAcidObj.getAminoAcidName()==null)
                        aminoAcidObj.setAminoAcidName(aminoAcidObj.getAtoms().get(0).aminoAcidName);
                    if(blosum.hash.containsKey(previousName))
                    {
                        sequence.add(previousName);
                        sequenceRef.add(previousAmino);
                        chain.add(aminoAcidObj);
                    }
                    else if(new Nuc44().hash.containsKey(previousName))
                    {
                        sequence.add(previousName);
                        sequenceRef.add(previousAmino);
                        nonAminos.add(aminoAcidObj);
                    }
                    // The closing line is stored with the chain: TER, END, a blank line, or the
                    // TER put in at end of input.
                    Chain chainObject =  new Chain(chainID,chain,sequence,sequenceRef,nonAminos,line);
                    chains.add(chainObject);
                    // END after an open chain stops the loop; the lists are then renewed so that
                    // the next chain starts empty.
                    if(prefix.equals("END")) endCheck=true;
                    previousAmino=null;
                    previousName=null;
                    sequence = new ArrayList();
                    sequenceRef = new ArrayList();
                    chain = new ArrayList();
                    nonAminos = new ArrayList();
                    aminoAcid = new ArrayList();
            }
        } while(((line=br.readLine())!=null||!endCheck&&previousAmino!=null&&(line="TER")!=null)
                &&!endCheck&&!((line+" ").startsWith("END ")&&previousAmino==null));
        strbuild = new StringBuilder();
        // line is the last line read by the loop test, if any, and it opens the trailing text.
        if(line!=null)
        {
            strbuild.append(line);
            strbuild.append("\n");
        }
        // The rest of the input is kept verbatim as trailing text.
        while((line=br.readLine())!=null)
            {
                strbuild.append(line);
                strbuild.append("\n");
            }
        ArrayList<Chain> tmpChains = new ArrayList();
        if(chainlist.isEmpty()) tmpChains = chains;
        else
        {
            // Each comma-separated entry names a chain by its first character, and an entry longer
            // than one character asks for the chain whose HETATMend is true. For example, A,B+
            // returns chain A with HETATMend false, then chain B with HETATMend true. Output
            // follows entry order, a repeated entry adds the chain again, an empty entry throws on
            // charAt(0), and a two-character chain ID never matches.
            String[] wantedChains = chainlist.split(",");
            for(String s: wantedChains)
            {
                for(Chain c: chains)
                {
                    String chainCode = ""+s.charAt(0);
                    boolean isHetAtm = s.length()>1;
                    boolean isSameChain = (c.chainID.equals(chainCode)&&c.HETATMend==isHetAtm);
                    if(isSameChain)
                        tmpChains.add(c);
                }
            }
        }
            String endOfFile = strbuild.toString();
        // The PDBFile gets the name without extension, with the extension passed separately.
        PDBFile pdb = new PDBFile(preAtom,tmpChains,endOfFile,file,fileextension);
        return(pdb);
        }
        else return(new PDBFile(preAtom,new ArrayList(),"",file,fileextension));
        } finally {
            in.close();
        }
    }
}
