/*
 * Command-line driver that takes two conformations of a protein, aligns them or reads them as they
 * are, and passes them to Engine, which returns RunResults. main builds one Parameters object and
 * calls runSingle. optCase and optCaseLow sweep grid length, block factor, occupancy and hinge
 * threshold, calling runSingle once per combination with a distinct output prefix. runBulk walks a
 * pair list, runs the Engine per pair and scores the returned bending residues against the lists
 * read by readHbrs. runTest and buildDomainPair form a separate path: they build three domains
 * from a labelled coordinate file and add screw axes between them to a PDB output, while the class
 * holds no fields and all state travels through Parameters and locals.
 */
package dd3d.rebuilt;

import LorviTro.AminoAcid;
import LorviTro.Atom;
import LorviTro.Chain;
import LorviTro.Interface;
import LorviTro.PDBFile;
import LorviTro.PDBReader;
import LorviTro.ScrewAxArrowFinder;

import solleNex.Convert;
import solleNex.Domain;
import solleNex.DomainBuilder;
import solleNex.DomainPair;
import solleNex.Engine;
import solleNex.Lines;
import solleNex.Parameters;
import solleNex.RunResults;

import global.GlobalIncludes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.la4j.Matrix;

public class DD3DRebuilt {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
       
        // These four values are the ones the sweep methods vary; here each is fixed for a single
        // run.
        int blockfactor = 4;
                double gridlength = 2.0;
                double occ = 0.4;
                double hingethres = 0.51;
        String outputpref = "1cts-2cts";
        // The last two arguments are the start and end conformation files, taken from the command
        // line when both are given.
        Parameters params = new Parameters(gridlength, blockfactor, occ, 25, outputpref,
        args.length >= 2 ? args[0] : "C:\\Users\\user\\Documents\\DynDom6D\\DynDom6D\\DynDom6D\\1cts.pdb", args.length >= 2 ? args[1] : "C:\\Users\\user\\Documents\\DynDom6D\\DynDom6D\\DynDom6D\\2cts.pdb");
        params.setStoppingratio(1.0);
        params.setSaveOutput(true);
        // Output is saved when any domain pair meets the ratio criterion, whereas the sweeps
        // require all pairs; PCA feature scaling is chosen only on this path.
        params.setRatiocriteria(Parameters.SavingCriteria.ANYDOMAINPAIRS);
        params.setAtomVoting(false);
        params.setConfidenceThreshold(hingethres);
        params.setFeaturescaling(Parameters.FeatureScaling.PCA);
        // runSingle already turns exceptions inside its own try into an unsuccessful result, so
        // this catch only sees failures before that block, such as resolving the input paths.
        try {
            runSingle(params);
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }
    /**
     * Sweep over block factor 2 to 4, occupancy from 0.2, hinge threshold from 0.2 and grid length
     * 3.0 to 12.0 in steps of 0.5, running one analysis per combination into outputdir. A
     * combination is skipped when its session .pml file already exists there, so an interrupted
     * sweep can be restarted and only combinations without that file are run.
     */
    private static void optCase(String startconf, String endconf, String outputdir, String outputpref) {
        for (int blockfactor = 2; blockfactor <= 4; blockfactor++) {
            for (double occ = 0.2; occ <= 0.9; occ+=0.1) {
                for (double hingethres = 0.2; hingethres <= 1.0; hingethres+=0.1) {
                    for (double gridlength = 3.0; gridlength <= 12; gridlength+=0.5) {
                        // Encodes every swept value in the name with two decimals, e.g. prefix P,
                        // occ 0.2, threshold 0.5, grid 3.5 and block factor 3 give
                        // Pocc0.20-ht0.50-gl3.50-bf3; String.format uses the default locale, so
                        // the decimal mark follows it.
                        String filename = outputpref+"occ"+String.format("%.2f",occ)+"-ht"+String.format("%.2f",hingethres)+"-gl"+String.format("%.2f",gridlength)+"-bf"+(blockfactor);
                        System.out.println(filename);
                        if (new File(outputdir+"/"+filename+"-session.pml").exists()) {
                            System.out.println("exists");
                        } else {
                         // Each combination gets its own Parameters, with 200 where main passes
                         // 25; bulk mode is set and the bulk output folder is outputdir, the same
                         // folder the existence check looks in.
                         Parameters params = new Parameters(gridlength, blockfactor, occ,
                                200, filename, startconf,
                         endconf);
                         params.getFiles().setBulk_outputFolder(outputdir);
                        params.setStoppingratio(1.0);
                        params.setSaveOutput(true);
                         params.setBulkMode(true);
                        params.setRatiocriteria(Parameters.SavingCriteria.ALLDOMAINPAIRS);
                        params.setAtomVoting(false);
                        params.setConfidenceThreshold(hingethres);
                        // A failing combination prints the exception and its name, and the sweep
                        // goes on with the next one.
                        try {
                         runSingle(params);
                        } catch (Exception ex) {
                         System.out.println(ex);
                         System.out.println(filename);
                         }
                        }
                    }
                }
            }
        }
    }
    /**
     * Sweep of the low-occupancy corner: the occupancy loop starts at 0.1 and stops below 0.2, the
     * hinge threshold runs from 0.1 to below 2.0, grid length from 1.0 to 12.0, and block factor
     * from 1 to 8 innermost. Unlike optCase there is no existence check, so every combination is
     * run again each time.
     */
    private static void optCaseLow(String startconf, String endconf, String outputdir, String outputpref) {
        for (double occ = 0.1; occ < 0.2; occ+=0.1) {
            for (double hingethres = 0.1; hingethres < 2.0; hingethres+=0.1) {
                for (double gridlength = 1.0; gridlength <= 12; gridlength+=0.5) {
                    for (int blockfactor = 1; blockfactor <= 8; blockfactor++) {
                        // Same name format as optCase; block factor varies fastest here, but the
                        // name carries all four values, so the loop order does not affect the
                        // names.
                        String filename = outputpref+"occ"+String.format("%.2f",occ)+"-ht"+String.format("%.2f",hingethres)+"-gl"+String.format("%.2f",gridlength)+"-bf"+(blockfactor);
                        System.out.println(filename);
                         Parameters params = new Parameters(gridlength, blockfactor, occ,
                                200, filename, startconf,
                         endconf);
                         params.getFiles().setBulk_outputFolder(outputdir);
                        params.setStoppingratio(1.0);
                        params.setSaveOutput(true);
                         params.setBulkMode(true);
                        params.setRatiocriteria(Parameters.SavingCriteria.ALLDOMAINPAIRS);
                        params.setAtomVoting(false);
                        params.setConfidenceThreshold(hingethres);
                        try {
                         runSingle(params);
                        } catch (Exception ex) {
                         System.out.println(ex);
                         System.out.println(filename);
                         }
                        
                    }
                }
            }
        }
    }

    /**
     * Gets the coordinates
     *
     * @param pdb Protein data
     * @return coordinates
     */
    private static double[][] getCoordinates(PDBFile pdb) {
        // Rows follow traversal order: chains in order, each chain's residues, each residue's
        // atoms. The array is sized by countAllAtoms, so that count must match the atoms visited
        // below.
        int n = pdb.countAllAtoms();
        double[][] coordinates = new double[n][3];
        int[] residues = new int[n];
        int[] residueCount = new int[n];
        ArrayList<String> tmpatomIdNumbers = new ArrayList<String>();
        int index = 0;
        int curresind = 0;
        int curres = 0;
        try {
            // Seeds the current residue with the first residue ID of the first chain; with no
            // chains or an empty first chain the lookup throws, "err" is printed and curres stays
            // 0, while a non-numeric ID throws NumberFormatException out of the method.
            curres = Integer.parseInt(pdb.getChains().get(0).aminoAcids.get(0).getAminoAcidID());
        } catch (IndexOutOfBoundsException ex) {
            System.out.println("err");
        }

        for (int i = 0; i < pdb.getChains().size(); i++) {
            Chain chain = pdb.getChains().get(i);
            ArrayList<AminoAcid> aalist;
            // A chain with no amino acids falls back to nonAminos, so chains of only other groups
            // still add their atoms; a chain with both adds only its amino acids.
            if (chain.aminoAcids.size() > 0) {
                aalist = chain.aminoAcids;
            } else {
                aalist = chain.nonAminos;
            }
            for (int j = 0; j < aalist.size(); j++) {
                AminoAcid residue = aalist.get(j);
                for (int k = 0; k < residue.getAtoms().size(); k++) {
                    Atom atm = residue.getAtoms().get(k);
                    tmpatomIdNumbers.add(atm.atomID);
                    // A failure for one atom, such as an index past the array or a non-numeric
                    // residue ID, is printed and that row keeps what was written before it; index
                    // still advances so later atoms keep their traversal position.
                    try {
                        coordinates[index][0] = atm.getX();
                        coordinates[index][1] = atm.getY();
                        coordinates[index][2] = atm.getZ();
                        residues[index] = Integer.parseInt(residue.getAminoAcidID());
                        // curresind counts changes of residue number: IDs 5,5,6,6,6,8 along the
                        // atoms give 0,0,1,1,1,2.
                        if (curres != residues[index]) {
                            curres = residues[index];
                            curresind++;
                        }
                        residueCount[index] = curresind;
                    } catch (Exception ex) {
                        System.out.println("index: " + index);
                        System.out.println("ex: " + ex);
                    }
                    index++;
                }
            }
        }
        return coordinates;
    }

    /**
     * Builds domain pair
     *
     * @param dom1 first domain
     * @param dom2 second domain
     * @return DomainPair object
     */
    private static DomainPair buildDomainPair(Domain dom1, Domain dom2) {
        // Every coordinate matrix is copied, so appending and the screw-axis search work on new
        // matrices and the domains' own matrices are not touched here; the _saved copies are
        // distinct again from those passed to append.
        Matrix dom1c1 = dom1.getStartCoordinates().copy();
        Matrix dom1c2 = dom1.getEndCoordinates().copy();
        Matrix dom1c1_saved = dom1c1.copy();
        Matrix dom1c2_saved = dom1c2.copy();

        Matrix dom2c1 = dom2.getStartCoordinates().copy();
        Matrix dom2c1_saved = dom2c1.copy();
        Matrix dom2c2 = dom2.getEndCoordinates().copy();
        Matrix dom2c2_saved = dom2c2.copy();

        // Combined start and end matrices; the label loop below treats columns as atoms, dom1's
        // columns first, and rows 0 to 2 as x, y and z.
        Matrix comb21c1 = Lines.append(dom1c1, dom2c1, true);
        Matrix comb21c2 = Lines.append(dom1c2, dom2c2, true);
        System.out.println("comb21c1");

        // Each combined column gets 1.0 or 2.0 by domain: with 40 columns in dom1 and 25 in dom2,
        // columns 0 to 39 get 1.0 and 40 to 64 get 2.0.
        double[][] inds = new double[comb21c1.columns()][1];
        for (int k = 0; k < inds.length; k++) {
            if (k < dom1.getStartCoordinates().columns()) {
                inds[k][0] = 1.0;
            } else {
                inds[k][0] = 2.0;
            }
        }
        // Debug CSVs use fixed names, so both calls from runTest write under the same names.
        GlobalIncludes.writeCsv("inds", inds);
        System.out.println(dom1.getStartCoordinates().columns());
        System.out.println(dom2.getStartCoordinates().columns());
        System.out.println(comb21c1.columns());
        GlobalIncludes.writeCsv("comb21c1x", Convert.vecToArray(comb21c1.getRow(0)));
        GlobalIncludes.writeCsv("comb21c1y", Convert.vecToArray(comb21c1.getRow(1)));
        GlobalIncludes.writeCsv("comb21c1z", Convert.vecToArray(comb21c1.getRow(2)));
        GlobalIncludes.writeCsv("comb21c2", Convert.matrToArray(comb21c2, true));
        ScrewAxArrowFinder ax = new ScrewAxArrowFinder(comb21c1, comb21c2, dom1c1_saved,
                dom1c2_saved, dom2c1_saved,
                dom2c2_saved, dom1, dom2);
        // A fresh default Parameters with prefix ddtest is used, because this method receives no
        // caller settings.
        Parameters params = new Parameters();
        params.getFiles().setFromPrefix("ddtest");
        DomainPair dom1_dom2 = new DomainPair(dom1, dom2, ax, params);

        return dom1_dom2;
    }

    /**
     * Runs test
     */
    public static void runTest() {
        // Test path over fixed files in the working directory: nva_domains holds one x,y,z,label
        // line per atom, read alongside the atoms of nva_end.pdb in order. A missing nva_domains
        // is logged by the outer catch, and any failure inside is logged by the inner one.
        try (Scanner scan = new Scanner(new File("nva_domains"))) {
            DomainBuilder[] domainBuilders = new DomainBuilder[3];
            ArrayList<Domain> domains = new ArrayList<Domain>();
            for (int i = 0; i < domainBuilders.length; i++) {
                domainBuilders[i] = new DomainBuilder(i + 1);
            }
            try {
                PDBReader pdbreaderstart = new PDBReader("nva_start.pdb", "");
                PDBFile startpdb = pdbreaderstart.read(false);
                PDBReader pdbreader = new PDBReader("nva_end.pdb", "");
                PDBFile endpdb = pdbreader.read(false);
                // Line k of nva_domains is paired with row k of the end coordinates, so the file
                // may not have more lines than nva_end.pdb has atoms; an extra line throws and
                // ends the test.
                double[][] endcoordinates = getCoordinates(endpdb);
                double[][] startcoordinates = new double[endcoordinates.length][3];
                int k = 0;
                while (scan.hasNext()) {
                    String line = scan.nextLine();
                    String[] parts = line.split(",");
                    double x = Double.parseDouble(parts[0]);
                    double y = Double.parseDouble(parts[1]);
                    double z = Double.parseDouble(parts[2]);
                    // Labels 1 to 3 choose the builder; any other label adds nothing but still
                    // advances k, keeping later lines paired with their atom. A line with fewer
                    // than four fields throws.
                    switch (Integer.parseInt(parts[3])) {
                        case 1:
                            domainBuilders[0].addSet(new double[]{x, y, z}, endcoordinates[k], k);
                            break;
                        case 2:
                            domainBuilders[1].addSet(new double[]{x, y, z}, endcoordinates[k], k);
                            break;
                        case 3:
                            domainBuilders[2].addSet(new double[]{x, y, z}, endcoordinates[k], k);
                            break;
                    }
                    k++;
                }
                // Domain 1 is then paired with domains 2 and 3, and both axes are added to the
                // start structure with 0.0 as the second argument.
                Domain[] domains2 = new Domain[3];
                for (int j = 0; j < domains2.length; j++) {
                    domains2[j] = domainBuilders[j].build();
                }
                System.out.println(domains2[2].getStartCoordinates().toString());
                System.out.println("");
                DomainPair dom1_dom2 = buildDomainPair(domains2[0], domains2[1]);
                System.out.println("RATIO: " + dom1_dom2.getScrewaxisresults().getRatio());
                startpdb.addScrewAxes(dom1_dom2, 0.0);
                DomainPair dom1_dom3 = buildDomainPair(domains2[0], domains2[2]);
                System.out.println("RATIO: " + dom1_dom3.getScrewaxisresults().getRatio());
                startpdb.addScrewAxes(dom1_dom3, 0.0);

                // The start structure, now carrying both axes, is written as text to
                // nvatest_output.pdb.
                StringBuilder sb = new StringBuilder();
                sb.append(startpdb.toString());
                GlobalIncludes.writeFile("nvatest_output.pdb", sb);
            } catch (Exception ex) {
                Logger.getLogger(DD3DRebuilt.class.getName()).log(Level.SEVERE, null, ex);
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger(DD3DRebuilt.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * 
     * Reads dyndom results
     */
    public static ArrayList<ArrayList<Integer>> readHbrs() {
        // Each line of unique_bending.txt becomes one list of residue numbers in file order, so
        // runBulk can match line n here with line n of its pair file. A missing file is logged and
        // an empty outer list is returned.
        ArrayList<ArrayList<Integer>> hbrs = new ArrayList<ArrayList<Integer>>();
        try (Scanner scan = new Scanner(new File("unique_bending.txt"))) {
            while (scan.hasNext()) {
                ArrayList<Integer> brs = new ArrayList<Integer>();
                String line = scan.nextLine();
                String[] parts = line.split(",");
                for (String part : parts) {
                    // Parts that are not plain integers are cut to their leading digits: scanning
                    // from the end, each non-digit at position j cuts the string to its first j
                    // characters, so 12A and 12A3 give 12, while A7 or a part with a leading space
                    // become empty and are dropped.
                    try {
                        int value = Integer.parseInt(part);
                        brs.add(value);
                    } catch (Exception ex) {
                        for (int j = part.length() - 1; j >= 0; j--) {
                            if (!Character.isDigit(part.charAt(j))) {
                                part = part.substring(0, j);
                            }
                        }
                        if (!part.isEmpty()) {
                            brs.add(Integer.parseInt(part));
                        }
                    }
                }
                // An empty line in the middle still adds an empty list, so later lines keep their
                // position.
                hbrs.add(brs);
            }

        } catch (FileNotFoundException ex) {
            Logger.getLogger(DD3DRebuilt.class.getName()).log(Level.SEVERE, null, ex);
        }

        return hbrs;
    }

    /**
     * Runs in bulk mode
     */
    public static void runBulk(Parameters params) {
        // Runs the Engine on each pair in the bulk pair file and compares its bending residues
        // with readHbrs' lists, building a readable report and a CSV table headed by the
        // parameters; aligned intermediate files go to tmp.
        String outdir = "tmp";
        String group1dir = params.getFiles().getBulk_pdbFolder();
        StringBuilder reportbuilder = new StringBuilder();
        StringBuilder tablebuilder = new StringBuilder();
        
        int index = 0;
        ArrayList<ArrayList<Integer>> dyndomHbrs = readHbrs();
        tablebuilder.append(params.toString());
        tablebuilder.append("*****************************\n");

        tablebuilder.append("pdbcode1").append(",").append("chain1").append(",")
                .append("pdbcode2").append(",").append("chain2").append(",")
                .append("truepositives").append(",").append("nearmisses").append(",")
                .append("dyndom_bendingresidues").append(",").append("dd3d_bendingresidues").append(",")
                .append("domains").append("\n");
       

        try (Scanner scan = new Scanner(new File(params.getFiles().getBulk_pairFile()))) {
            while (scan.hasNext()) {
                String line = scan.nextLine();
                String[] pair = line.split(",");
                // Only lines with exactly four fields (code1,chain1,code2,chain2) are run; others
                // are skipped but still advance index, keeping both files aligned line for line.
                if (pair.length == 4) {
                    Interface intf = new Interface();
                    String filename1 = pair[0] + ".pdb";
                    File testFile = new File(group1dir, filename1);
                    // If code.pdb is not in the folder, the archive-style name pdb plus code plus
                    // .ent is used instead.
                    if (testFile.exists()) {

                    } else {
                        filename1 = "pdb" + pair[0] + ".ent";

                    }
                    String chain1 = pair[1];
                    String filename2 = pair[2] + ".pdb";
                    testFile = new File(group1dir, filename2);
                    if (testFile.exists()) {

                    } else {
                        filename2 = "pdb" + pair[2] + ".ent";
                    }
                    String chain2 = pair[3];
                    String outfilename = pair[0] + "-" + pair[2];
                    // The same Parameters object serves every pair; this method changes only its
                    // prefix, giving each pair its own output name.
                    params.getFiles().setFromPrefix(outfilename);
                    try {
                        // Unlike runSingle, a result count other than two is not merged; the pair
                        // is reported and gets no table row.
                        ArrayList<PDBFile> newPDBs = intf.run(group1dir, filename1, group1dir, filename2, outdir + File.separator, chain1, chain2);
                        if (newPDBs.size() != 2) {
                            System.out.println("Something went wrong with the alignment");

                        } else {
                            Engine dd3d1 = new Engine(newPDBs.get(0), newPDBs.get(1), params);
                            RunResults results = dd3d1.run();
                            Integer[] dd3dhbrs = results.getPdb_indices_hbr();
                            int domains = results.getNumDomains();
                            // Throws when the pair file has more lines than unique_bending.txt;
                            // the error is logged and that pair gets no row.
                            ArrayList<Integer> ddhbrs = dyndomHbrs.get(index);
                            int hitcount = 0;
                            int nearmisses = 0;
                            // Each DD3D residue counts at most once, as a hit or a near miss. With
                            // dyndom {100,120} and DD3D {100,104,130}: 100 is a hit, 104 lies 4
                            // from 100 and is a near miss, 130 lies 10 from 120 and is neither.
                            for (int i = 0; i < dd3dhbrs.length; i++) {
                                int thisres = dd3dhbrs[i];
                                if (ddhbrs.contains(thisres)) {
                                    hitcount++;
                                } else {
                                    // a residue within 5 positions of a dyndom hinge counts as a near miss
                                    for (Integer res : ddhbrs) {
                                        if (Math.abs(res - thisres) <= 5) {
                                            nearmisses++;
                                            break;
                                        }
                                    }
                                }
                            }
                            reportbuilder.append(pair[0]).append(" (").append(chain1).append("), ").
                                    append(pair[2]).append(" (").append(chain2).append("): ").
                                    append(hitcount).append(" true positive, ").
                                    append(ddhbrs.size()).append(" hinge residues in dyndom, ").
                                    append(dd3dhbrs.length).append(" hinge residues in DD3D.").append("\n");
                            // Row fields follow the header order; domains is the domain count from
                            // RunResults.
                            tablebuilder.append(pair[0]).append(",").append(chain1).append(",")
                                    .append(pair[2]).append(",").append(chain2).append(",").
                                    append(hitcount).append(",").append(nearmisses).append(",").
                                    append(ddhbrs.size()).append(",").
                                    append(dd3dhbrs.length).append(",").
                                    append(domains);
                            tablebuilder.append("\n");

                        }
                    } catch (Exception ex) {
                        Logger.getLogger(DD3DRebuilt.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }
                // Advanced for every line, run or not, keeping the dyndomHbrs lookup in step.
                index++;
            }

        } catch (FileNotFoundException ex) {
            Logger.getLogger(DD3DRebuilt.class.getName()).log(Level.SEVERE, null, ex);
        }
        System.out.println(reportbuilder.toString());
            try {
                String bulkoutdir = params.getFiles().getBulk_outputFolder();
                // createTempFile puts a unique part between bulk-output and .txt, so each bulk run
                // writes a new table file; if the folder does not exist an IOException is logged
                // and the table is not written.
                File output = File.createTempFile("bulk-output", ".txt", new File(bulkoutdir));
                GlobalIncludes.writeFile(output.getPath(), tablebuilder);
            } catch (IOException ex) {
                Logger.getLogger(DD3DRebuilt.class.getName()).log(Level.SEVERE, null, ex);
            }
    }

    /**
     * Runs in single mode
     */
    public static RunResults runSingle(Parameters params) {
        // Returns the Engine's RunResults on success; on any exception inside the try it returns
        // this object marked unsuccessful with the exception message as report text.
        RunResults result = new RunResults();
        Interface intf = new Interface();
        String filename1 = params.getFiles().getInfile_start();
        // Absolute paths give a non-null parent even for bare file names, which the reader and
        // aligner need as separate folder and name.
        File file1 = new File(filename1).getAbsoluteFile();
        String filename2 = params.getFiles().getInfile_end();
        File file2 = new File(filename2).getAbsoluteFile();
        try {
            PDBFile first;
            PDBFile second;
            // With skipalign set, both files are read as they are; otherwise Interface.run aligns
            // them and is given the first file's folder as its output folder.
            if (params.isSkipalign()) {
                //if no alignment 
                PDBReader readfirst = new PDBReader(file1.getName(), file1.getParent());
                first = readfirst.read(false);
                PDBReader readsecond = new PDBReader(file2.getName(), file2.getParent());
                second = readsecond.read(false);
            } else {
                //alignment
                ArrayList<PDBFile> newPDBs = intf.run(file1.getParent(), file1.getName(), file2.getParent(), file2.getName(), file1.getParent()+File.separator);

                // Results other than two are grouped by whether getFile() equals the first file's
                // name without .pdb, and each group's chains are appended onto its first file's
                // chain list. If either group is empty, get(0) throws and the run ends
                // unsuccessful.
                if (newPDBs.size() != 2) {
                    // merge the chains of each structure into a single file
                    ArrayList<PDBFile> tmp1 = new ArrayList<>();
                    ArrayList<PDBFile> tmp2 = new ArrayList<>();
                    // replace drops every .pdb in the name, so 1abc.pdb gives 1abc; a name without
                    // .pdb is kept whole.
                    String firstcode = file1.getName().replace(".pdb", "");
                    for (int i = 0; i < newPDBs.size(); i++) {
                        PDBFile thisFile = newPDBs.get(i);
                        if (thisFile.getFile().equals(firstcode)) {
                            tmp1.add(thisFile);
                        } else {
                            tmp2.add(thisFile);
                        }

                    }
                    ArrayList<PDBFile> newlist = new ArrayList<>();
                    PDBFile combined1 = tmp1.get(0);
                    for (int j = 1; j < tmp1.size(); j++) {
                        combined1.getChains().addAll(tmp1.get(j).getChains());
                    }
                    PDBFile combined2 = tmp2.get(0);
                    for (int k = 1; k < tmp2.size(); k++) {
                        combined2.getChains().addAll(tmp2.get(k).getChains());
                    }
                    newlist.add(combined1);
                    newlist.add(combined2);
                    newPDBs = newlist;
                }
                first = newPDBs.get(0);
                second = newPDBs.get(1);
            }
                // Both branches reach here with the start structure as first and the end structure
                // as second.
                Engine dd3d1 = new Engine(first, second, params);
                return dd3d1.run();
           
        } catch (Exception ex) {
            result.setSuccessful(false);
            result.setReport_text(ex.getMessage());
            Logger.getLogger(DD3DRebuilt.class.getName()).log(Level.SEVERE, null, ex);
            return result;
        }
    }
   
    
}
