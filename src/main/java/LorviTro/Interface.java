package LorviTro;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.biojava.nbio.structure.StructureIO;

public class Interface {

    public String aminoInsertionReport = "";
    public String atomReport = "";
    /** One reader for every console answer, so that answers piped in together are all read. */
    private static Scanner scan;
     
    /**
     * The following methods run the program in a normal, interactive mode.
     * These prompt the user for the directory/filename of the PDB input files.
     * Once the files are gathered,the run methods perform the alignment. 
     * @throws Exception
     */    
    public static void main(String[] args) throws Exception {
        new Interface().runInterface();
    }

    public void runInterface() throws Exception {
        scan = new Scanner(System.in);
        String directory1 = runInterfaceDirectory("first");
        String filename1 = runInterfaceFilename("first");
        String directory2 = runInterfaceDirectory("second");
        String filename2 = runInterfaceFilename("second");
        String outputfolder = runInterfaceOutput();
        run(directory1, filename1, directory2, filename2, outputfolder);
    }

    //non-interactive run over two whole files
    public ArrayList<PDBFile> run(String directory1, String pdb1, String directory2,String pdb2, String outputfolder) throws Exception {
        
        // These hold one aligned PDBFile per model, paired by index between the two files.
        ArrayList<PDBFile> newPDBsA = new ArrayList<PDBFile>(), newPDBsB = new ArrayList<PDBFile>();
        
        //this is where the report of all files' errors is created
        StringBuilder errorReportStrb = new StringBuilder();
        
        boolean stop = false;
        
        //read each file as PDBFile object using PDBReader class
        PDBReader pdbrA = new PDBReader(pdb1,directory1);
        PDBReader pdbrB = new PDBReader(pdb2,directory2);
        
        PDBFile pdbfileA;
        if(pdb1.endsWith(".cif"))
            pdbfileA = StructureReader.mmCifToPDB(pdbrA.directory + pdb1);
        else
            pdbfileA= pdbrA.read(false);
        PDBFile pdbfileB;
        if(pdb2.endsWith(".cif"))
            pdbfileB = StructureReader.mmCifToPDB(pdbrB.directory + pdb2);
        else
            pdbfileB = pdbrB.read(false);

        System.out.println("aligning files");
        ArrayList<PDBFile> newPDBs = alignTwoFiles(pdbfileA, pdbfileB, 1);
        System.out.println("files aligned");
        
        //create the error report for all files
        errorReportStrb.append("MODEL 1 *****************\n");
        // The report for each model opens with its own header, so the final text lists models in
        // order.
        errorReportStrb.append(Interface.checkForErrors(newPDBs.get(0), newPDBs.get(1)));
        
        int model = 1;
        
        //this global ambient feature adds all the models in a file and aligns them with one another
        while (!stop) {
            // Results are added at the top of each pass, one pass late. The model aligned on the
            // previous pass is added here, so the last aligned model is already stored when a pass
            // sets stop. Each aligned model ends up in newPDBsA and newPDBsB exactly once, at the
            // same index in both.
            model++;
            //add the PDBs that have been trimmed of models for comparision
            newPDBsA.add(newPDBs.get(0));
            newPDBsB.add(newPDBs.get(1));
            
            //the next model is read from the text following the previous model
            pdbrA = new PDBReader(pdb1, newPDBs.get(0).getPostAtom(), true);
            pdbrB = new PDBReader(pdb2, newPDBs.get(1).getPostAtom(), true);
            
            //read from PDBFile reader to PDBFile object 
            pdbfileA = pdbrA.read(false);
            pdbfileB = pdbrB.read(false);
            //check and make sure there are more chains/amino acids present in both files
            if (!pdbfileA.getChains().isEmpty() && !pdbfileA.getChains().get(0).aminoAcids.isEmpty()
                    && !pdbfileB.getChains().isEmpty() && !pdbfileB.getChains().get(0).aminoAcids.isEmpty()){
                
                //chains can appear for subsequent models, for this reason, a new alignment must be made
                newPDBs = alignTwoFiles(pdbfileA, pdbfileB, model);
                errorReportStrb.append("MODEL ").append(model).append(" *****************\n");
                errorReportStrb.append(Interface.checkForErrors(newPDBs.get(0), newPDBs.get(1)));
            } 
            else
                stop = true;
        }
        
        //make sure each file that will be exported has some leftover chains/amino acids
        if (!newPDBsA.get(0).getChains().isEmpty() && !newPDBsB.get(0).getChains().isEmpty())
            return exportToFile((ArrayList) newPDBsA.clone(), (ArrayList) newPDBsB.clone(), outputfolder, errorReportStrb.toString());
        else
            throw new Exception("There was an error reading the files. No acceptable residues are present.");
    }
    
    //same but with non-interactive chain specifications
    public ArrayList<PDBFile> run(String directory1, String pdb1, String directory2,String pdb2, String outputfolder, String chain1, String chain2) throws Exception {
        
        ArrayList<PDBFile> newPDBsA = new ArrayList<PDBFile>(), newPDBsB = new ArrayList<PDBFile>();
        
        //this is where the report of all files' errors is created
        StringBuilder errorReportStrb = new StringBuilder();
        
        boolean stop = false;
        
        StructureIO.guessFiletype(directory1 + pdb1);
        PDBReader pdbrA = new PDBReader(pdb1,directory1);
        PDBReader pdbrB = new PDBReader(pdb2,directory2);
        
        // Only model 1 is limited to chain1 and chain2. Later models are read with read(false),
        // the same as in the other overload.
        PDBFile pdbfileA = pdbrA.read(chain1, false);
        PDBFile pdbfileB = pdbrB.read(chain2, false);
        
        ArrayList<PDBFile> newPDBs = alignTwoFiles(pdbfileA, pdbfileB, 1);
        
        errorReportStrb.append("MODEL 1 *****************\n");
        errorReportStrb.append(Interface.checkForErrors(newPDBs.get(0), newPDBs.get(1)));
        
        int model = 1;
        
        //this global ambient feature adds all the models in a file and aligns them with one another
        while (!stop) {
            model++;
            newPDBsA.add(newPDBs.get(0));
            newPDBsB.add(newPDBs.get(1));
            
            pdbrA = new PDBReader(pdb1, newPDBs.get(0).getPostAtom(), true);
            pdbrB = new PDBReader(pdb2, newPDBs.get(1).getPostAtom(), true);
            
            pdbfileA = pdbrA.read(false);
            pdbfileB = pdbrB.read(false);
            //check and make sure there are more chains/amino acids present in both files
            if (!pdbfileA.getChains().isEmpty() && !pdbfileA.getChains().get(0).aminoAcids.isEmpty()
                    && !pdbfileB.getChains().isEmpty() && !pdbfileB.getChains().get(0).aminoAcids.isEmpty()){
                newPDBs = alignTwoFiles(pdbfileA, pdbfileB, model);
                errorReportStrb.append("MODEL ").append(model).append(" *****************\n");
                errorReportStrb.append(Interface.checkForErrors(newPDBs.get(0), newPDBs.get(1)));
            } else {
                stop = true;
            }
        }
        
        //make sure each file that will be exported has some leftover chains/amino acids
        if (!newPDBsA.get(0).getChains().isEmpty() && !newPDBsB.get(0).getChains().isEmpty()) {
            // Unlike the other overload, the lists are passed directly, so exportToFile's trimming
            // changes newPDBsA and newPDBsB themselves.
            return exportToFile(newPDBsA, newPDBsB, outputfolder, errorReportStrb.toString());
        } else {
            throw new Exception("There was an error reading the files. No acceptable residues are present.");
        }
    }
    
    /**
     * Obtain the proper directory where a PDB input file is located
     * @return directory
     * @throws Exception
     */
    private static String runInterfaceDirectory(String filenumber) throws Exception {
        //user input for directory
        System.out.println("Please enter the PATH of the " + filenumber + " file you wish to use as input (don't include the file name)");
        String directory = scan.nextLine();
        
        // An empty line is rejected at once, with no re-prompt. The exception ends runInterface.
        if (directory.equals("")) {
            throw new Exception("Please specify a valid file path");
        }
        
        System.out.println("");
        
        return directory;
    }
    
    /**
     * Obtain the proper name of a PDB input file as well as its extension
     * @return filename
     * @throws Exception
     */
    private static String runInterfaceFilename(String filenumber) throws Exception {
        //user input for filename
        System.out.println("Please enter the NAME AND EXTENSION of the " + filenumber + " file you wish to use as input (don't include the directory)");
        String filename = scan.nextLine();
        
        // At least one dot with text after it is required. "1abc.pdb" splits into 2 parts and
        // passes. "1abc" and "1abc." both give 1 part, because split drops trailing empty strings,
        // so both are rejected.
        if (!filename.equals("") && filename.split("\\.").length >= 2) {
            System.out.println("");
            return filename;
        } else {
            throw new Exception("Please specify a valid filename and extension");
        }
    }
    
    /**
     * Obtain the proper directory location for the resulting output files
     * @return output
     * @throws Exception
     */
    private static String runInterfaceOutput() throws Exception {
        //user input for output folder
        System.out.println("Please enter the PATH to the folder in which you would like the files to be output");
        String output = scan.nextLine();
        
        if (output.equals("")) {
            throw new Exception("Please specify a valid destination for the output");
        }
        
        //make sure it ends with a file deliminter
        if (!output.endsWith("/")) {
            output = output + "/";
        }
        
        System.out.println("");
        
        return output;
    }
    
    /**
     * This is the main driver for the alignment process. Each pair of chains in
     * the two files is passed onto the dynamic programming algorithm and the
     * aligned files are collected.
     * @param pdbA PDB format file #1
     * @param pdbB PDB format file #2
     * @param model specifies which model this alignment is on
     * @return The ArrayList containing the aligned files.
     * @throws Exception
     */
    private ArrayList<PDBFile> alignTwoFiles(PDBFile pdbA, PDBFile pdbB, int model) throws Exception {
        
        //create the aligned and edited versions of each pdb
        ArrayList<PDBFile> newFiles = new ArrayList<PDBFile>();
       
        //This for loop 'matches up' each chain in the given two files. 
        for (int i = 0; i < pdbA.getChains().size() && i < pdbB.getChains().size(); i++) {
            System.out.println(" - Chain: " + i);
            
            //if there are any amino acids in a chain in the respective files, 
            //make an original trial alignment (aminoAcids = true)
            if (!pdbA.getChains().get(i).aminoAcids.isEmpty() && !pdbB.getChains().get(i).aminoAcids.isEmpty()) {
                
                newFiles = dynamicProgrammingPair(i, pdbA, pdbB, model, true);	//PERFORM D.P. FOR AMINO ACIDS
                // Later chain pairs are aligned on top of the copies returned here. Because of
                // that, newFiles from the last aligned pair carries the results of every earlier
                // pair as well.
                pdbA = newFiles.get(0);
                pdbB = newFiles.get(1);

                System.out.println("first chain count: " + pdbA.getChains().get(i).countAllAtoms());
                System.out.println("second chain count: " + pdbB.getChains().get(i).countAllAtoms());
                
                //if there are no amino acids, use the nonAmino residues of each respective chain
                //as long as both chains still have a sequence
            } else if (!pdbA.getChains().get(i).nonAminos.isEmpty() && !pdbB.getChains().get(i).nonAminos.isEmpty()
                    && pdbA.getChains().get(i).sequence.size() > 0 && pdbB.getChains().get(i).sequence.size() > 0) {
                
                //note: aminoAcids is set to false now so that the DP class uses the nonAminos array
                newFiles = dynamicProgrammingPair(i, pdbA, pdbB, model, false);
                pdbA = newFiles.get(0);
                pdbB = newFiles.get(1);

                System.out.println("first chain count: " + pdbA.getChains().get(i).countAllAtoms());
                System.out.println("second chain count: " + pdbB.getChains().get(i).countAllAtoms());
            }
            
        }
        
        //no chain pair could be aligned
        if (!newFiles.isEmpty()) {
            return newFiles;
        } else {
            throw new Exception("The files could not be aligned. Please ensure the PDB files entered as input match the standard criteria for this system.");
        }
    }
    
    /**
     * This is where the Dynamic Programming occurs. The dp object is made, computed
     * and traced back, and the aligned chains are put into copies of both files.
     * This method also collects the reports on amino insertions and removed atoms.
     * @param chainIndex index which specifies this chain
     * @param pdb1 PDB format file #1
     * @param pdb2 PDB format file #2
     * @param model specifies which model this alignment is on
     * @param aminoAcids boolean deciding the nature of the DP call (original or trimmed)
     * @return The ArrayList containing the aligned files.
     */
    private ArrayList<PDBFile> dynamicProgrammingPair(int chainIndex, PDBFile pdb1, PDBFile pdb2, int model, boolean aminoAcids) {
        //runs the dynamic programming algorithm
        DynamicProgramming dp = new DynamicProgramming(pdb1.getChains().get(chainIndex), pdb2.getChains().get(chainIndex),
                pdb1.getFile(), pdb2.getFile(), aminoAcids);
        
        dp.doDynamicProgramming();
        
        ArrayList<ArrayList<Integer>> eachChain = dp.doTraceback();
        
        //now must do something with the results of the algorithm
        aminoInsertionReport = aminoInsertionReport + "MODEL " + model + " ***************************\n\n";
        aminoInsertionReport = aminoInsertionReport + dp.deleteInsertions(eachChain);
        
        // Each copy is built with the partner file's name as its second argument.
        PDBFile pdb1copy = new PDBFile(pdb1, pdb2.getFile());
        PDBFile pdb2copy = new PDBFile(pdb2, pdb1.getFile());
        
        // The aligned chains replace only the chain at chainIndex. The other chains in the copies
        // are left as they were.
        pdb1copy.getChains().set(chainIndex, dp.getChainOne());
        pdb2copy.getChains().set(chainIndex, dp.getChainTwo());
        
        //now time for atom dynamic programming
        atomReport = atomReport + "MODEL " + model + " ***************************\n\n";
        atomReport = atomReport + "REMOVED ATOMS AND REASONS\n\n";
        
        //for each index i in amino acids. Do DPA to trim down atom inset problems. 
        //compute the dynamic programming algorithm for each pair one at a time
        for (int i = 0; i < pdb1copy.getChains().get(chainIndex).allAminos.size(); i++) {
            ArrayList<String> atomSeq1 = pdb1copy.getChains().get(chainIndex).allAminos.get(i).getAtomSeq();
            ArrayList<Integer> atomSeq1Index = pdb1copy.getChains().get(chainIndex).allAminos.get(i).getAtomSeqIndex();
            ArrayList<String> atomSeq2 = pdb2copy.getChains().get(chainIndex).allAminos.get(i).getAtomSeq();
            ArrayList<Integer> atomSeq2Index = pdb2copy.getChains().get(chainIndex).allAminos.get(i).getAtomSeqIndex();
            
            //run the second dynamic programming algorithm
            DynamicProgrammingAtoms dpa = new DynamicProgrammingAtoms(atomSeq1, atomSeq2, atomSeq1Index, atomSeq2Index, pdb1copy.getChains().get(chainIndex),
                    pdb2copy.getChains().get(chainIndex), pdb1copy.getFile(), pdb2copy.getFile());
            dpa.doDynamicProgramming();
            // eachChain is reused here for the atom-level traceback of this residue pair. The
            // residue-level traceback has already been consumed above.
            eachChain = dpa.doTraceback();
            
            //trims current chains down to a 1-1 correspondence in atom amino acids (deletes the insertion atoms)
            ArrayList<Chain> newChains = dpa.deleteInsertions(eachChain, pdb1copy.getChains().get(chainIndex), pdb2copy.getChains().get(chainIndex), i);
            //trims down chains' atoms to correspond 1-1 in each amino acid (deletes conflicts for each amino acid pair)
            newChains = dpa.deleteConflicts(newChains.get(0), newChains.get(1), i);
            
            //now set the new chains back in each respective PDB file array
            pdb1copy.getChains().set(chainIndex, newChains.get(0));
            pdb2copy.getChains().set(chainIndex, newChains.get(1));
            atomReport = atomReport + dpa.getActionReport();
        }
        
        atomReport = atomReport + "\n";
        
        //add each PDBFile object into a new ArrayList which is returned once we're done
        ArrayList<PDBFile> newPDBs = new ArrayList<PDBFile>();
        newPDBs.add(pdb1copy);
        newPDBs.add(pdb2copy);
        //the new modified PDB files are returned here
        return newPDBs;
    }
    
    /**
     * This method scans the aligned PDB files and checks that the atoms and amino
     * acids line up one-to-one with one another. It also checks that the individual
     * chains match up.
     * @param pdbA PDB format file #1
     * @param pdbB PDB format file #2
     * @return The report of the errors found in the files.
     */
    private static String checkForErrors(PDBFile pdbA, PDBFile pdbB) {
        StringBuilder errorStrb = new StringBuilder();
        
        for (int i = 0; i < pdbA.getChains().size() && i < pdbB.getChains().size(); i++) {
            //each pair of chains in the files is set. They are checked for errors with regards to one another
            StringBuilder mismatchStrb = new StringBuilder();
            Chain chainA = pdbA.getChains().get(i);
            Chain chainB = pdbB.getChains().get(i);
            
            //if neither are empty, we have at least one amino acid
            if (!chainA.aminoAcids.isEmpty() && !chainB.aminoAcids.isEmpty()) {
                
                //report differing chain lengths
                if (chainA.aminoAcids.size() != chainB.aminoAcids.size()) {
                    errorStrb.append("Chain lengths differ for chain ").append(chainA.chainID).append("/").append(chainB.chainID).append(" in files ").append(pdbA.getFile()).append("/").append(pdbB.getFile()).append("\n");
                }
                
                //this for loop checks the atoms of each amino acid pair
                for (int aminoIndex = 0; (aminoIndex < chainA.aminoAcids.size()) && (aminoIndex < chainB.aminoAcids.size()); aminoIndex++) {
                    AminoAcid aminoAcidA = chainA.aminoAcids.get(aminoIndex);
                    AminoAcid aminoAcidB = chainB.aminoAcids.get(aminoIndex);
                    
                    //this for loop checks each atom in the given two amino acids for contradictions
                    int finalAtomIndex = 0;
                    for (int atomIndex = 0; (atomIndex < aminoAcidA.getPureAtoms().size()) && (atomIndex < aminoAcidB.getPureAtoms().size()); atomIndex++) {
                        Atom atomA = aminoAcidA.getPureAtoms().get(atomIndex);
                        Atom atomB = aminoAcidB.getPureAtoms().get(atomIndex);
                        
                        //add error if the atom types mismatch
                        if (!atomA.atomType.equals(atomB.atomType)) {
                            errorStrb.append("Atom mismatch at amino pair ").append(aminoAcidA.getAminoAcidID()).append(":").append(aminoAcidA.getAminoAcidName()).append("/").append(aminoAcidB.getAminoAcidID()).append(":").append(aminoAcidB.getAminoAcidName()).append(" in files ").append(pdbA.getFile()).append("/").append(pdbB.getFile()).append(" in chain ").append(chainA.chainID).append("/").append(chainB.chainID).append(": ").append(atomA.atomType).append("/").append(atomB.atomType).append("\n");
                        }
                        finalAtomIndex = atomIndex + 1;
                    }
                    // finalAtomIndex is the number of atoms compared. For example, with 5 atoms in
                    // A and 3 in B, indices 0 to 2 are compared and the count is 3, so A's atoms 3
                    // and 4 are listed as extra; with none in A, it is 0 and all of B's are.
                    // A copy is kept because the loop for file A advances finalAtomIndex, and B's
                    // leftovers must start from the same count.
                    int finalAtomIndexCopy = finalAtomIndex;
                    
                    //LEFTOVER ATOM CHECK
                    if (finalAtomIndex != aminoAcidA.getPureAtoms().size()) {
                        errorStrb.append("Extra atoms present in file ").append(pdbA.getFile()).append(" at amino pair ").append(aminoAcidA.getAminoAcidID()).append(":").append(aminoAcidA.getAminoAcidName()).append("/").append(aminoAcidB.getAminoAcidID()).append(":").append(aminoAcidB.getAminoAcidName()).append(" in chain ").append(chainA.chainID).append("/").append(chainB.chainID).append(":").append("\n");
                        for (; finalAtomIndex < aminoAcidA.getPureAtoms().size(); finalAtomIndex++) {
                            Atom atomA = aminoAcidA.getPureAtoms().get(finalAtomIndex);
                            errorStrb.append("ATOM").append(atomA.atomID).append(":").append(atomA.atomType).append("\n");
                        }
                    }
                    if (finalAtomIndexCopy != aminoAcidB.getPureAtoms().size()) {
                        errorStrb.append("Extra atoms present in file ").append(pdbB.getFile()).append(" at amino pair ").append(aminoAcidA.getAminoAcidID()).append(":").append(aminoAcidA.getAminoAcidName()).append("/").append(aminoAcidB.getAminoAcidID()).append(":").append(aminoAcidB.getAminoAcidName()).append(" in chain ").append(chainA.chainID).append("/").append(chainB.chainID).append(":").append("\n");
                        for (; finalAtomIndexCopy < aminoAcidB.getPureAtoms().size(); finalAtomIndexCopy++) {
                            Atom atomB = aminoAcidB.getPureAtoms().get(finalAtomIndexCopy);
                            errorStrb.append("ATOM").append(atomB.atomID).append(":").append(atomB.atomType).append("\n");
                        }
                    }
                }
                
                //check for amino acid mismatches for each chain
                int mismatchCount = 0, finalAminoIndex = 0;
                for (int j = 0; j < chainA.aminoAcids.size() && j < chainB.aminoAcids.size(); j++) {
                    AminoAcid aminoAcidA = chainA.aminoAcids.get(j);
                    AminoAcid aminoAcidB = chainB.aminoAcids.get(j);
                    if (!aminoAcidA.getAminoAcidName().equals(aminoAcidB.getAminoAcidName())) {
                        mismatchStrb.append(aminoAcidA.getAminoAcidID()).append(":").append(aminoAcidA.getAminoAcidName()).append("/").append(aminoAcidB.getAminoAcidID()).append(":").append(aminoAcidB.getAminoAcidName()).append("\n");
                        mismatchCount++;
                    }
                    finalAminoIndex = j;
                }
                //print off all the amino mismatches if they exist
                if (mismatchCount != 0) {
                    errorStrb.append("WARNING: Amino Acid Mismatches. Files:").append(pdbA.getFile()).append("/").append(pdbB.getFile()).append(" Chain:").append(chainA.chainID).append("/").append(chainB.chainID).append("\n");
                    errorStrb.append(mismatchStrb.toString());
                }
                
                //LEFTOVER AMINO CHECK
                finalAminoIndex++;
                int finalAminoIndexCopy = finalAminoIndex;
                if (finalAminoIndex != chainA.aminoAcids.size()) {
                    errorStrb.append("Extra aminos present in file ").append(pdbA.getFile()).append(" in chain ").append(chainA.chainID).append("\n");
                    for (; finalAminoIndex < chainA.aminoAcids.size(); finalAminoIndex++) {
                        AminoAcid aminoAcidA = chainA.aminoAcids.get(finalAminoIndex);
                        errorStrb.append("AMINO").append(aminoAcidA.getAminoAcidID()).append(":").append(aminoAcidA.getAminoAcidName()).append("\n");
                    }
                }
                if (finalAminoIndexCopy != chainB.aminoAcids.size()) {
                    errorStrb.append("Extra aminos present in file ").append(pdbB.getFile()).append(" in chain ").append(chainB.chainID).append("\n");
                    for (; finalAminoIndexCopy < chainB.aminoAcids.size(); finalAminoIndexCopy++) {
                        AminoAcid aminoAcidB = chainB.aminoAcids.get(finalAminoIndexCopy);
                        errorStrb.append("AMINO").append(aminoAcidB.getAminoAcidID()).append(":").append(aminoAcidB.getAminoAcidName()).append("\n");
                    }
                }
            }
        }
        
        //if there are no errors, return a positive report
        if (errorStrb.toString().equals("")) {
            return "ERROR REPORT FOR MATCHED FILES: " + pdbA.getFile() + "/" + pdbB.getFile() + "\n\nNo errors or warnings to report. The files are in one-to-one correspondence with one another.\n\n";
        }
        //otherwise return the error report
        return "ERROR REPORT FOR MATCHED FILES: " + pdbA.getFile() + "/" + pdbB.getFile() + "\n\n" + errorStrb.toString() + "\n\n";
    }
    
    /**
     * Once the alignment has completed and all of its reports are collected,
     * this method is called. It deletes the models or chains that don't exist in
     * both files, writes out the two aligned files and creates a report file
     * holding the atom counts and the error reports.
     * @param pdbsA all PDB format model files for file #1
     * @param pdbsB all PDB format model files for file #2
     */
    private ArrayList<PDBFile> exportToFile(ArrayList<PDBFile> pdbsA, ArrayList<PDBFile> pdbsB, String outputfolder, String errorReport) throws IOException {
        
            FileWriter fstream = null;
        try {
            System.out.println("exporting to output folder...");
            
            // These lists are never cleared. Each removeAll call also sees chains queued for
            // earlier models, and the empty-chain passes below add to the same lists.
            ArrayList<Chain> removeA = new ArrayList<Chain>();
            ArrayList<Chain> removeB = new ArrayList<Chain>();
            int i;
            
            //need to get rid of the nonmatching chains of each model pair
            for (i = 0; i < pdbsA.size(); i++) {
                PDBFile pdba = pdbsA.get(i);
                PDBFile pdbb = pdbsB.get(i);
                
                for (int j = 0; j < Math.max(pdba.getChains().size(), pdbb.getChains().size()); j++) {
                    
                    boolean stop = false;
                    
                    //if one has more chains than other
                    if (j >= pdba.getChains().size()) {
                        removeB.add(pdbb.getChains().get(j));
                        stop = true;
                    }
                    if (j >= pdbb.getChains().size()) {
                        removeA.add(pdba.getChains().get(j));
                        stop = true;
                    }
                    if (!stop) {
                        Chain cha = pdba.getChains().get(j);
                        Chain chb = pdbb.getChains().get(j);
                        
                        //start editing for discrepancies now
                        if (cha.aminoAcids.size() != chb.aminoAcids.size()) {
                            //clear both and drop their amino acids
                            cha.aminoAcids.clear();
                            chb.aminoAcids.clear();
                            // The loop walks backwards so that each removal does not shift the
                            // entries still to be visited.
                            for (int ai = cha.allAminos.size() - 1; ai >= 0; ai--) {
                                AminoAcid aa = cha.allAminos.get(ai);
                                if (aa.isAminoAcid()) {
                                    cha.allAminos.remove(aa);
                                }
                            }
                            for (int bi = chb.allAminos.size() - 1; bi >= 0; bi--) {
                                AminoAcid aa = chb.allAminos.get(bi);
                                if (aa.isAminoAcid()) {
                                    chb.allAminos.remove(aa);
                                }
                            }
                        }
                        if (cha.nonAminos.size() != chb.nonAminos.size()) {
                            //do same thing but for nonaminos
                            cha.nonAminos.clear();
                            chb.nonAminos.clear();
                            for (int ai = cha.allAminos.size() - 1; ai >= 0; ai--) {
                                AminoAcid aa = cha.allAminos.get(ai);
                                if (!aa.isAminoAcid()) {
                                    cha.allAminos.remove(aa);
                                }
                            }
                            for (int bi = chb.allAminos.size() - 1; bi >= 0; bi--) {
                                AminoAcid aa = chb.allAminos.get(bi);
                                if (!aa.isAminoAcid()) {
                                    chb.allAminos.remove(aa);
                                }
                            }
                        }
                        //get rid of uneven chains now
                        if (cha.allAminos.size() != chb.allAminos.size()) {
                            removeA.add(cha);
                            removeB.add(chb);
                        }
                    }
                }
                pdba.getChains().removeAll(removeA);
                pdbb.getChains().removeAll(removeB);
            }
            //drop chains left with no residues
            for (PDBFile eachPDB : pdbsA) {
                for (Chain eachChain : eachPDB.getChains()) {
                    // A chain is dropped once both of its residue lists are empty. This can follow
                    // the clearing above, when both kinds of residue counts differed.
                    if (eachChain.aminoAcids.isEmpty() && eachChain.nonAminos.isEmpty()) {
                        removeA.add(eachChain);
                    }
                }
                eachPDB.getChains().removeAll(removeA);
            }
            for (PDBFile eachPDB : pdbsB) {
                for (Chain eachChain : eachPDB.getChains()) {
                    if (eachChain.aminoAcids.isEmpty() && eachChain.nonAminos.isEmpty()) {
                        removeB.add(eachChain);
                    }
                }
                eachPDB.getChains().removeAll(removeB);
            }
            
            //all models but the last keep only an ENDMDL line after their atoms
            for (i = pdbsA.size() - 2; i >= 0; i--) {
                PDBFile pdbcopy = pdbsA.get(i);
                if (pdbcopy.getPostAtom().contains("ENDMDL")) {
                    pdbcopy.setPostAtom("ENDMDL\n");
                } else {
                    pdbcopy.setPostAtom("");
                }
                
                pdbsA.set(i, pdbcopy);
            }
            for (i = pdbsB.size() - 2; i >= 0; i--) {
                PDBFile pdbcopy = pdbsB.get(i);
                if (pdbcopy.getPostAtom().contains("ENDMDL")) {
                    pdbcopy.setPostAtom("ENDMDL\n");
                } else {
                    pdbcopy.setPostAtom("");
                }
                
                pdbsB.set(i, pdbcopy);
            }
            
            StringBuilder strbA = new StringBuilder();
            int maxPDBs = (pdbsA.size() > pdbsB.size()) ? pdbsA.size() : pdbsB.size();
            int minPDBs = (pdbsA.size() < pdbsB.size()) ? pdbsA.size() : pdbsB.size();
            int diffPDBs = maxPDBs - minPDBs;
            
            //trim the longer PDB down to size of shorter one needed
            if (pdbsA.size() > minPDBs) {
                pdbsA.subList(pdbsA.size() - diffPDBs, pdbsA.size()).clear();
            }
            if (pdbsB.size() > minPDBs) {
                pdbsB.subList(pdbsB.size() - diffPDBs, pdbsB.size()).clear();
            }
            
            //trim the longer chain list of each model pair down to the shorter one
            for (int p = 0; p < minPDBs; p++) {
                int maxChains = (pdbsA.get(p).getChains().size() > pdbsB.get(p).getChains().size()) ? pdbsA.get(p).getChains().size() : pdbsB.get(p).getChains().size();
                int minChains = (pdbsA.get(p).getChains().size() < pdbsB.get(p).getChains().size()) ? pdbsA.get(p).getChains().size() : pdbsB.get(p).getChains().size();
                int diffChains = maxChains - minChains;
                if (pdbsA.get(p).getChains().size() > minChains) {
                    pdbsA.get(p).getChains().subList(pdbsA.get(p).getChains().size() - diffChains, pdbsA.get(p).getChains().size()).clear();
                }
                if (pdbsB.get(p).getChains().size() > minChains) {
                    pdbsB.get(p).getChains().subList(pdbsB.get(p).getChains().size() - diffChains, pdbsB.get(p).getChains().size()).clear();
                }
            }
            
            for (PDBFile pdb : pdbsA) {
                strbA.append(pdb.toString());
            }
            StringBuilder strbB = new StringBuilder();
            for (PDBFile pdb : pdbsB) {
                strbB.append(pdb.toString());
            }
            
            ArrayList<String> fileNames = new ArrayList<String>();//name of each file
            String fileName = pdbsA.get(0).getFile() + "_ALIGNED_" + pdbsA.get(0).getFileAligned() + "." + pdbsA.get(0).getFileextension();
            //the results (aligned files) are written out to these new files
            fstream = new FileWriter(outputfolder + fileName.replaceAll("/", "_"));
            BufferedWriter out = new BufferedWriter(fstream);
            out.write(strbA.toString());
            out.close();
            
            System.out.println(fileName + " exported");
            
            fileNames.add(fileName.replaceAll("/", "_"));
            fileName = pdbsB.get(0).getFile() + "_ALIGNED_" + pdbsB.get(0).getFileAligned() + "." + pdbsB.get(0).getFileextension();
            //the results (aligned files) are written out to these new files
            fstream = new FileWriter(outputfolder + fileName.replaceAll("/", "_"));
            out = new BufferedWriter(fstream);
            out.write(strbB.toString());
            out.close();
            
            System.out.println(fileName + " exported");
            
            fileNames.add(fileName.replaceAll("/", "_"));
            // The report is named after file A only. It holds the residue and atom counts per
            // chain for both outputs, followed by every collected report.
            fileName = pdbsA.get(0).getFile() + "_ALIGNED_" + pdbsA.get(0).getFileAligned() + "_REPORT.txt";
            fstream = new FileWriter(outputfolder + fileName.replaceAll("/", "_"));
            out = new BufferedWriter(fstream);
            out.write("ATOM REPORT FOR " + fileNames.get(0) + " \n");
            //add a report that indicates how many atoms/amino acids are left in each chain
            for (PDBFile pdb : pdbsA) {
                for (Chain chain : pdb.getChains()) {
                    int atomSize = 0;
                    for (AminoAcid amino : chain.allAminos) {
                        // The atom count uses getAtoms(), while checkForErrors compares
                        // getPureAtoms(), so these totals may include atoms that were never
                        // compared.
                        atomSize += amino.getAtoms().size();
                    }
                    out.write("Chain " + chain.chainID + ": " + chain.allAminos.size()+ " Amino Acids, " + atomSize + " Atoms\n");
                }
            
            }
            out.write("\nATOM REPORT FOR " + fileNames.get(1) + " \n");
            for (PDBFile pdb : pdbsB) {
                for (Chain chain : pdb.getChains()) {
                    int atomSize = 0;
                    for (AminoAcid amino : chain.allAminos) {
                        atomSize += amino.getAtoms().size();
                    }
                    out.write("Chain " + chain.chainID + ": " + chain.allAminos.size()+ " Amino Acids, " + atomSize + " Atoms\n");
                }
            
            }
            //write out the error reports for all models
            out.write("\nSEE END OF THIS FILE FOR ERROR REPORT*******\n\n" + aminoInsertionReport + atomReport + errorReport);
            out.close();
            
            System.out.println(fileName + " exported");
            
            //return the models of both files in one list
            ArrayList<PDBFile> outfiles = new ArrayList<PDBFile>();
            outfiles.addAll(pdbsA);
            outfiles.addAll(pdbsB);
            
            return outfiles;
            
        } catch (IOException ex) {
            Logger.getLogger(Interface.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        } finally {
            try {
                // This closes the last FileWriter opened, even when a write failed part way
                // through.
                if (fstream != null) {
                    fstream.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(Interface.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }


}
