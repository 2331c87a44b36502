/*
 * Reads mmCIF structure files with BioJava. One path writes the parsed structure straight back out
 * as mmCIF. The other converts it to PDB text, reads that text through PDBReader, and then appends
 * chains rebuilt from BioJava's polymer chains, keeping amino acids and nucleotides. Both methods
 * first install an mmCIF-enabled AtomCache as BioJava's shared static cache, register a consumer
 * on the parser before parsing, and log rather than throw on read or parse failures.
 */
package LorviTro;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.biojava.nbio.structure.Group;
import org.biojava.nbio.structure.Structure;
import org.biojava.nbio.structure.StructureIO;
import org.biojava.nbio.structure.align.util.AtomCache;
import org.biojava.nbio.structure.io.mmcif.SimpleMMcifConsumer;
import org.biojava.nbio.structure.io.mmcif.SimpleMMcifParser;

public class StructureReader {
    
    /**
     * Round-trips an mmCIF file: it parses the file and writes cif.toMMCIF() to "test.cif" in the
     * working directory, overwriting any earlier output.
     */
    public static void displayCif(String filename){
        AtomCache cache = new AtomCache();
              cache.setUseMmCif(true);
              // StructureIO keeps this cache statically, so the setting holds for later BioJava
              // calls elsewhere in the program too.
              StructureIO.setAtomCache(cache);
              try(InputStream inStream=new FileInputStream(filename)){
                  System.out.println("reading mmcif");
                  SimpleMMcifParser simpleMMcifParser = new SimpleMMcifParser();
                  SimpleMMcifConsumer consumer = new SimpleMMcifConsumer();
                  // The consumer must be registered before parse() so it receives the parse
                  // events; getStructure() is only filled afterwards.
                  simpleMMcifParser.addMMcifConsumer(consumer);
                  simpleMMcifParser.parse(new BufferedReader(new InputStreamReader(inStream)));
                  System.out.println("getting cif structure");
                  Structure cif=consumer.getStructure(); 
                  
                  System.out.println("writing cif structure");
                  FileWriter fstream = new FileWriter("test.cif");
                  BufferedWriter out = new BufferedWriter(fstream);
                  out.write(cif.toMMCIF());
                  //Close the output stream
                  out.close();
                  
                  System.out.println("written");
              }
              catch(FileNotFoundException ex){
                  Logger.getLogger(StructureReader.class.getName()).log(Level.SEVERE, null,ex);
              }
              catch(IOException ex){
                  Logger.getLogger(StructureReader.class.getName()).log(Level.SEVERE, null,ex);
              }  
              catch(Exception ex){
                          Logger.getLogger(StructureReader.class.getName()).log(Level.SEVERE, null,ex);
              }
    }
    
    public static PDBFile mmCifToPDB(String filename){
        // Created before the try so that a failed read or parse still returns a PDBFile, holding
        // whatever was built before the failure.
        PDBFile pdb=new PDBFile();
        AtomCache cache = new AtomCache();
              cache.setUseMmCif(true);
              StructureIO.setAtomCache(cache);
              String folder=filename.substring(0,filename.indexOf("."));
              try(InputStream inStream=new FileInputStream(filename)){
                  System.out.println("reading mmcif");
                  SimpleMMcifParser simpleMMcifParser = new SimpleMMcifParser();
                  SimpleMMcifConsumer consumer = new SimpleMMcifConsumer();
                  simpleMMcifParser.addMMcifConsumer(consumer);
                  simpleMMcifParser.parse(new BufferedReader(new InputStreamReader(inStream)));
                  System.out.println("getting cif structure");
                  Structure cif=consumer.getStructure(); 
                  System.out.println("converting to pdb");
                  // Named without its folder, so outputs are named after the file alone.
                  PDBReader pdbreader=new PDBReader(new File(filename).getName(),cif.toPDB(),true);
                  System.out.println("reading pdb");
                  // The PDB text from cif.toPDB() is parsed first; the chains built below are then
                  // appended to the chain list of this same result.
                  pdb=pdbreader.read(true);
                  
                  
                  // Each polymer chain is rebuilt group by group. Every atom becomes an "ATOM"
                  // record carrying the chain id and the residue number as text.
                  for(org.biojava.nbio.structure.Chain chain:cif.getPolyChains()){
                      ArrayList<AminoAcid> aminoAcids=new ArrayList<>();
                      ArrayList<AminoAcid> nonAminoAcids=new ArrayList<>();
                      ArrayList<String> sequence=new ArrayList<>();
                      ArrayList<String> sequenceRef=new ArrayList<>();
                      for(Group group:chain.getAtomGroups()){
                          ArrayList<Atom> atoms=new ArrayList<>();
                          // A group counts as an amino acid only if BioJava flags it as one and
                          // its PDB name is also a key in the Blosum62 table. Residues with names
                          // outside that table fall to the nucleotide check instead.
                          boolean isAminoAcid=(group.isAminoAcid()&&(new Blosum62().hash.containsKey(group.getPDBName())));
                         
                          for(org.biojava.nbio.structure.Atom atom:group.getAtoms()){
                              // The serial modulo 100000 fits the five PDB columns: 150000 gives
                              // "50000".
                              Atom pdbAtom=new Atom("ATOM",atom.getPDBserial()%100000+"",
                              atom.getName(),
                                      " ",group.getPDBName(),chain.getId(),
                                      group.getResidueNumber().toString(), " ",atom.getX(),atom.getY(),atom.getZ());
                              atoms.add(pdbAtom);
                          }
                          AminoAcid aa=new AminoAcid(group.getResidueNumber()+"",group.getPDBName(),atoms,isAminoAcid);
                          // sequence and sequenceRef grow together, so index i of each describes
                          // the same residue; amino acids and nucleotides share these two lists.
                          if(isAminoAcid){
                              aminoAcids.add(aa);sequence.add(group.getPDBName());sequenceRef.add(group.getResidueNumber().toString());
                          }else{
                              // Non-amino-acid groups are kept only when their name is a key in
                              // the Nuc44 table. Any other group, such as water or a ligand, is
                              // dropped from the chain.
                              if(new Nuc44().hash.containsKey(group.getPDBName())){
                                  sequence.add(group.getPDBName());
                                  nonAminoAcids.add(aa);
                                  sequenceRef.add(group.getResidueNumber().toString());
                              }
                              
                          }
                      }
                      Chain pdbChain=new Chain(chain.getId(),aminoAcids,sequence,sequenceRef,nonAminoAcids,"TER");
                      // Added after all groups of the chain are collected, so chains appear in
                      // BioJava's polymer-chain order.
                      pdb.getChains().add(pdbChain);
                  }
              }
              catch(FileNotFoundException ex){
                  Logger.getLogger(StructureReader.class.getName()).log(Level.SEVERE, null,ex);
              }
              catch(IOException ex){
                  Logger.getLogger(StructureReader.class.getName()).log(Level.SEVERE, null,ex);
              }
              catch(Exception ex){
                          Logger.getLogger(StructureReader.class.getName()).log(Level.SEVERE, null,ex);
              }
        return pdb;
    }
    
}
