/*
 * Static helpers shared across the program: fixed filesystem paths and flags, colour names, a deep
 * copy of 2-D double arrays, stack-trace capture into text, building a single chain from
 * coordinate rows, and writing text files. Both writeCsv overloads build their text in a
 * StringBuilder and pass it to writeFile, which does all the file output here.
 */
package global;

import LorviTro.AminoAcid;
import LorviTro.Atom;
import LorviTro.Chain;

import solleNex.Engine;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GlobalIncludes {
    public static final String site_path = "/local/dyndom2/sollenex-webapp/";
    public static final String pdb_tmp = "/dyndom/home/dyndom/tmp/";
    public static final String dyndom_tmp = "/dyndom/home/dyndom/sollenex-webapp/dyndom_tmp/";
    public static final String dyndom_archive = "/dyndom/home/dyndom/sollenex-webapp/dyndom_archive/";
    public static final String path_jmol = "/dyndom/home/dyndom/sollenex-webapp/jmol/";
    public static final String pdb_repo = "/dyndom/home/dyndom/PDB-ebi-mirror/pdb/";
    public static final String web_path = "/dyndom/3D/";
    public static final boolean clean_errors = true;
    public static final boolean linux_environment = true;
    /**
     * Holds 27 names, and "red" and "orange" each appear twice.
     */
    public final static String[] domain_colours = {"white", "red", "yellow", "violet", "cyan", "blue", "magenta", "purple", "steel blue", "orange", "red",
        "orange", "lime green", "pink", "coral", "dark grey", "saddle brown",
        "deep pink", "wheat", "bisque", "mint cream", "lavender", "dark olive green",
        "cornflower blue", "pale turquoise", "light pink", "medium turquoise"};

    public static double[][] deepClone(double[][] arr) {
        // The outer clone still shares its row arrays, so each row is cloned below to make the
        // copy fully independent; a null row would throw a NullPointerException.
        double[][] clone = arr.clone();
        for (int i = 0; i < arr.length; i++) {
            clone[i] = arr[i].clone();
        }
        return clone;
    }

    // Only appends the stack trace to the body; nothing is sent.
    public static void sendEmail(String body, Exception exception, String subject) {
        if (exception != null) {
            // The stack trace is rendered to text by printing it through a PrintWriter into a
            // StringWriter.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            exception.printStackTrace(pw);
            body += sw.toString();
        }
    }

    private static Chain buildChain(double[][] coordinates, int cluster) {
        Chain chain = new Chain("A", new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>(), "");
        // Each row needs at least three values; for each row one GLY residue is made, holding a
        // single CA atom placed at that row's x, y, z.
        for (int j = 0; j < coordinates.length; j++) {
            StringBuilder strb = new StringBuilder();
            int i = 0;
            strb.append("    ");
            double x = coordinates[j][0];
            double y = coordinates[j][1];
            double z = coordinates[j][2];
            strb.append(String.format("%8.3f", x));
            strb.append(String.format("%8.3f", y));
            strb.append(String.format("%8.3f", z));
            strb.append("     ");
            // For example, cluster 2 gives "  2.00" after three 8-wide, 3-decimal coordinate
            // fields.
            strb.append(String.format("%6.2f", (double) cluster));
            ArrayList<Atom> atomlist = new ArrayList<>();
            String chainStr = "A";
            Atom atom = new Atom("ATOM", "" + i, "CA", " ", "GLY",
                    chainStr, "" + i, strb.toString(), x,y,z);
            atom.setCluster(cluster);
            atomlist.add(atom);
            chain.allAminos.add(new AminoAcid("" + i, "GLY", atomlist, true));
        }
        return chain;
    }

    public static void writeFile(String fileName, StringBuilder sb) {
        // The stream is closed even when the write fails.
        try (BufferedWriter out = new BufferedWriter(new FileWriter(fileName))) {
            out.write(sb.toString());
        } catch (IOException ex) {
            // Failures are only logged, under Engine's logger, and not rethrown, so callers get no
            // sign that the write failed.
            Logger.getLogger(Engine.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static void writeCsv(String fileName, double[][] data) {
        StringBuilder sb = new StringBuilder();
        for (double[] row : data) {
            for (double cell : row) {
                // Every cell, the last included, is followed by a tab, and each row ends with a
                // newline.
                sb.append(cell).append("\t");
            }
            sb.append("\n");
        }
        writeFile(fileName, sb);
    }

    public static void writeCsv(String fileName, double[] data) {
        StringBuilder sb = new StringBuilder();
        for (double cell : data) {
            // All values go on one line with no final newline.
            sb.append(cell).append("\t");
        }
        writeFile(fileName, sb);
    }
}
