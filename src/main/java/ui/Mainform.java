/*
 * A Swing window that gathers settings for one DynDom6D comparison of two structure files, runs it
 * through DD3DRebuilt.runSingle, shows the returned report, and then lets the user open the output
 * files in a chosen Pymol executable. Control starts in initComponents, which builds both tabs but
 * hides the Output tab. formWindowOpened then creates the shared file chooser and reloads the
 * saved executable path. The structure buttons fill the read-only path fields through chooseFile
 * and validFile. The run button turns the widget values into a Parameters object, stores it in
 * lastrunparams and shows the Output tab, whose buttons launch external processes using the file
 * names kept in lastrunparams.
 */
package ui;

import dd3d.rebuilt.DD3DRebuilt;

import solleNex.Parameters;
import solleNex.RunResults;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Holds the state that spans runs: the file chooser, the parameters of the last accepted run, and
 * the widgets that the run handler reads and writes.
 */
public class Mainform extends javax.swing.JFrame {

    /**
     * Created in formWindowOpened rather than in the constructor, so chooseFile and chooseFolder
     * depend on the window having opened first. chooseFolder changes its selection mode only for
     * the length of one dialog and then restores it.
     */
    private javax.swing.JFileChooser fc;
    /**
     * Set to true by runSingleActionPerformed once a run passes the readiness check, and never
     * reset afterwards.
     */
    private boolean hasRun = false;
    /**
     * Starts as a default-constructed Parameters. It is replaced only after a run passes the
     * readiness check, and the three open handlers read their output file names from it. This
     * means they use the last run's names even if the input fields were edited later.
     */
    private Parameters lastrunparams = new Parameters();
    
    public Mainform() {
        // Only builds and lays out the widgets here. Chooser creation and settings loading wait
        // for the window-opened event.
        initComponents();
    }

    /**
     * Applies to initComponents, which builds every widget, wires each one to its handler method,
     * and arranges the Input and Output tabs with GroupLayout.
     */
    @SuppressWarnings("unchecked")

    private void initComponents() {

        // The radio buttons below are never added to these groups. Each radio pair keeps only one
        // button selected through its own action handlers, which set the partner button's state
        // directly.
        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        buttonGroup3 = new javax.swing.ButtonGroup();
        // An invisible filler placed to the right of the tabbed pane: 3 pixels wide, with a height
        // that may stretch from 0 up to 32767.
        filler2 = new javax.swing.Box.Filler(new java.awt.Dimension(3, 0), new java.awt.Dimension(3, 0), new java.awt.Dimension(3, 32767));
        jTabbedPane1 = new javax.swing.JTabbedPane();
        inputtab = new javax.swing.JPanel();
        firstStructure = new javax.swing.JTextField();
        firstStructureButton = new javax.swing.JButton();
        secondStructure = new javax.swing.JTextField();
        secondStructureButton = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        // runSingleActionPerformed unboxes this spinner's value with a (double) cast, so gridSize,
        // occupancy and confthres must keep delivering Double values. An Integer here would raise
        // ClassCastException when the run starts.
        gridSize = new DoubleSpinner(4.0, 0,100,0.1);
        jLabel2 = new javax.swing.JLabel();
        // A plain JSpinner with the default number model. Because setValue(2) below stores an
        // Integer, the (int) cast in runSingleActionPerformed works. minSize follows the same
        // rule, with its default of 200.
        blockFactor = new javax.swing.JSpinner();
        jLabel3 = new javax.swing.JLabel();
        occupancy = new DoubleSpinner(0.4,0,1.0,0.01);
        jLabel4 = new javax.swing.JLabel();
        minSize = new javax.swing.JSpinner();
        confthres = new DoubleSpinner(0.51,0,1.0,0.01);
        jLabel6 = new javax.swing.JLabel();
        runSingle = new javax.swing.JButton();
        voteResidue = new javax.swing.JRadioButton();
        voteAtom = new javax.swing.JRadioButton();
        fsnone = new javax.swing.JRadioButton();
        fspca = new javax.swing.JRadioButton();
        output = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        anysaving = new javax.swing.JRadioButton();
        allsaving = new javax.swing.JRadioButton();
        outputtab = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        pymolDir = new javax.swing.JTextField();
        pymolDirButton = new javax.swing.JButton();
        jLabel7 = new javax.swing.JLabel();
        openEnd = new javax.swing.JButton();
        openStart = new javax.swing.JButton();
        jLabel8 = new javax.swing.JLabel();
        fileLocationLabel = new javax.swing.JLabel();
        openPymol = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        reportArea = new javax.swing.JTextArea();

        // Closing the window ends the whole JVM, not just this frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("DynDom6D");
        // Defers the file chooser setup and the reading of dd3d-settings.ini until the frame is
        // actually shown.
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        // The path field cannot take keyboard focus, so its text normally comes only from the
        // chooser button next to it. The second structure field and the Pymol path field use the
        // same arrangement.
        firstStructure.setFocusable(false);

        firstStructureButton.setText("First file...");
        firstStructureButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                firstStructureButtonActionPerformed(evt);
            }
        });

        secondStructure.setFocusable(false);

        secondStructureButton.setText("Second file...");
        secondStructureButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                secondStructureButtonActionPerformed(evt);
            }
        });

        jLabel1.setText("Grid Size (Å)");

        gridSize.setValue(4.0);

        jLabel2.setText("Block Factor");

        blockFactor.setValue(2);

        jLabel3.setText("Occupancy");

        occupancy.setValue(0.4);

        jLabel4.setText("Min Domain Size (number of atoms)");

        minSize.setValue(200);

        // Shown to the user as "Bending Threshold", but runSingleActionPerformed passes this value
        // to setConfidenceThreshold. Its default is 0.51.
        confthres.setValue(0.51);

        jLabel6.setText("Bending Threshold");

        runSingle.setText("Run DynDom6D");
        runSingle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                runSingleActionPerformed(evt);
            }
        });

        // Residue voting is the default. The run handler reads only voteAtom.isSelected, so
        // anything other than a selected Atom button means residue voting.
        voteResidue.setSelected(true);
        voteResidue.setText("Residue");
        voteResidue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                voteResidueActionPerformed(evt);
            }
        });

        voteAtom.setText("Atom");
        voteAtom.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                voteAtomActionPerformed(evt);
            }
        });

        // The run handler reads only fspca, so PCA scaling is used exactly when fspca is selected,
        // and NONE otherwise.
        fsnone.setText("No feature scaling");
        fsnone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fsnoneActionPerformed(evt);
            }
        });

        fspca.setSelected(true);
        fspca.setText("Feature scaling");
        fspca.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fspcaActionPerformed(evt);
            }
        });

        // Default output filename prefix. It is passed into Parameters as typed, with no checks in
        // this class.
        output.setText("out");

        jLabel5.setText("Output filename prefix");

        jLabel9.setText("Assign domains to each atom or to each residue?");

        jLabel10.setText("Perform feature scaling?");

        jLabel11.setText("Criteria for saving clustering results:");

        // The run handler reads only anysaving. The ALL criterion applies whenever this button is
        // not selected, including when neither button is selected.
        anysaving.setText("ANY domain pair meets ratio");
        anysaving.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                anysavingActionPerformed(evt);
            }
        });

        allsaving.setSelected(true);
        allsaving.setText("ALL domain pairs meet ratio");
        allsaving.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                allsavingActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout inputtabLayout = new javax.swing.GroupLayout(inputtab);
        inputtab.setLayout(inputtabLayout);
        // Horizontal layout of the Input tab. The run button and path fields stretch to the full
        // width, each path field sits 8 pixels from its chooser button, and the parameter spinners
        // are fixed at 67 pixels wide beside 92-pixel labels.
        inputtabLayout.setHorizontalGroup(
            inputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(inputtabLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(inputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(inputtabLayout.createSequentialGroup()
                        .addGroup(inputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(runSingle, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(inputtabLayout.createSequentialGroup()
                                .addGroup(inputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(firstStructure)
                                    .addComponent(secondStructure))
                                .addGap(8, 8, 8)
                                .addGroup(inputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(secondStructureButton)
                                    .addComponent(firstStructureButton, javax.swing.GroupLayout.PREFERRED_SIZE, 97, javax.swing.GroupLayout.PREFERRED_SIZE)))
                            .addComponent(jLabel9)
                            .addGroup(inputtabLayout.createSequentialGroup()
                                .addComponent(fsnone)
                                .addGap(76, 76, 76)
                                .addGroup(inputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(voteResidue)
                                    .addComponent(fspca))))
                        .addContainerGap())
                    .addGroup(inputtabLayout.createSequentialGroup()
                        .addGroup(inputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel10)
                            .addComponent(voteAtom)
                            .addComponent(jLabel5)
                            .addComponent(jLabel11)
                            .addGroup(inputtabLayout.createSequentialGroup()
                                .addComponent(anysaving)
                                .addGap(28, 28, 28)
                                .addGroup(inputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(allsaving)
                                    .addComponent(output, javax.swing.GroupLayout.PREFERRED_SIZE, 123, javax.swing.GroupLayout.PREFERRED_SIZE)))
                            .addGroup(inputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                .addGroup(javax.swing.GroupLayout.Alignment.LEADING, inputtabLayout.createSequentialGroup()
                                    .addComponent(jLabel6, javax.swing.GroupLayout.PREFERRED_SIZE, 114, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(confthres, javax.swing.GroupLayout.PREFERRED_SIZE, 67, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGroup(javax.swing.GroupLayout.Alignment.LEADING, inputtabLayout.createSequentialGroup()
                                    .addGroup(inputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 92, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 92, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 92, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel4))
                                    .addGap(39, 39, 39)
                                    .addGroup(inputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                        .addComponent(minSize, javax.swing.GroupLayout.PREFERRED_SIZE, 67, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(occupancy, javax.swing.GroupLayout.PREFERRED_SIZE, 67, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(blockFactor, javax.swing.GroupLayout.PREFERRED_SIZE, 67, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(gridSize, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 67, javax.swing.GroupLayout.PREFERRED_SIZE)))))
                        .addGap(0, 0, Short.MAX_VALUE))))
        );
        // Vertical order of the Input tab, from top to bottom: the two file rows, the five
        // parameter rows, the voting pair, the scaling pair, the saving pair, the prefix field,
        // and finally the run button at a fixed height of 38.
        inputtabLayout.setVerticalGroup(
            inputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, inputtabLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(inputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(firstStructure, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(firstStructureButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(inputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(secondStructure, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(secondStructureButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(inputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(gridSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(inputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(blockFactor, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(inputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(occupancy, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(inputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(minSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(inputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(confthres, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(15, 15, 15)
                .addComponent(jLabel9)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(inputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(voteAtom)
                    .addComponent(voteResidue))
                .addGap(15, 15, 15)
                .addComponent(jLabel10)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(inputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(fsnone)
                    .addComponent(fspca))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 18, Short.MAX_VALUE)
                .addComponent(jLabel11)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(inputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(anysaving)
                    .addComponent(allsaving))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(inputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(output, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(runSingle, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jTabbedPane1.addTab("Input", inputtab);

        pymolDir.setFocusable(false);

        // Picks a single file through chooseFile, so the field holds the path of the executable
        // itself. That path becomes the first element of every command the open buttons start.
        pymolDirButton.setText("Pymol .exe...");
        pymolDirButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pymolDirButtonActionPerformed(evt);
            }
        });

        jLabel7.setText("Select a Pymol executable to open output files");

        javax.swing.GroupLayout jPanel4Layout = new javax.swing.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The Pymol panel puts its label on one row, and the path field with its button on the row
        // below. The field takes up all the width the button leaves.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addComponent(pymolDir)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pymolDirButton))
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addComponent(jLabel7)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel7)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(pymolDir, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(pymolDirButton))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        openEnd.setText("Open end structure");
        openEnd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openEndActionPerformed(evt);
            }
        });

        openStart.setText("Open start structure");
        openStart.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openStartActionPerformed(evt);
            }
        });

        jLabel8.setText("DynDom6D run completed. Report saved to:");

        // Placeholder text. runSingleActionPerformed replaces it with the absolute path of the
        // report file.
        fileLocationLabel.setText("file-location");

        openPymol.setText("Open Pymol session");
        openPymol.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openPymolActionPerformed(evt);
            }
        });

        // Read-only, with line wrapping enabled, so long report lines wrap inside the scroll pane
        // instead of scrolling sideways.
        reportArea.setEditable(false);
        reportArea.setColumns(20);
        reportArea.setLineWrap(true);
        reportArea.setRows(5);
        jScrollPane1.setViewportView(reportArea);

        javax.swing.GroupLayout outputtabLayout = new javax.swing.GroupLayout(outputtab);
        outputtab.setLayout(outputtabLayout);
        // The Output tab stacks its parts in this order: the completion label, the report path,
        // the report area (which takes the spare height, with a preferred height of 215), the
        // Pymol panel, and the three open buttons, all stretched to the same width.
        outputtabLayout.setHorizontalGroup(
            outputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(outputtabLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(outputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(outputtabLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(fileLocationLabel)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, outputtabLayout.createSequentialGroup()
                        .addGroup(outputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jPanel4, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(openPymol, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(openStart, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(openEnd, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, outputtabLayout.createSequentialGroup()
                                .addComponent(jLabel8)
                                .addGap(0, 382, Short.MAX_VALUE)))
                        .addContainerGap())))
        );
        outputtabLayout.setVerticalGroup(
            outputtabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(outputtabLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel8)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(fileLocationLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 215, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(openPymol)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(openStart)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(openEnd)
                .addContainerGap())
        );

        jTabbedPane1.addTab("Output", outputtab);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The tabbed pane fills the content pane, with a preferred width of 620, and the 3-pixel
        // filler sits at its right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jTabbedPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(filler2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(202, 202, 202)
                .addComponent(filler2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addComponent(jTabbedPane1)
        );

        // Hides the Output tab until the first run passes the readiness check.
        // runSingleActionPerformed then adds it back as index 1 and selects it.
        jTabbedPane1.remove(outputtab);

        // Sizes the frame to the preferred sizes of its layouts before it is shown.
        pack();
    }


    /**
     * Reuses chooseFile with the chooser switched to directory mode, then puts it back into file
     * mode. This leaves the shared chooser in its normal state for the next call. Like chooseFile,
     * it returns "" when the dialog is cancelled.
     */
    private String chooseFolder(){
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        String result = chooseFile();
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        return result;
    }
    
    /**
     * Returns the absolute path of the selected file, or "" when the dialog is cancelled or
     * closed. Callers pass that empty string through, so a cancelled choice can overwrite the
     * field it was meant to fill.
     */
    private String chooseFile(){
        String result = "";
        int returnVal = fc.showOpenDialog(jPanel4);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            result = file.getAbsolutePath();
        }
        return result;
    }
    
    private void pymolDirButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_pymolDirButtonActionPerformed
        // Because a cancelled dialog returns "", cancelling here clears any path loaded from the
        // settings file.
        pymolDir.setText(chooseFile());
    }//GEN-LAST:event_pymolDirButtonActionPerformed

    private void formWindowOpened(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
        //setup file chooser
        fc = new JFileChooser();
        // The dialog opens at 850 by 600 pixels and starts in the process's working directory.
        // Because a single chooser is shared, later dialogs start in the last folder the user
        // visited.
        fc.setPreferredSize(new java.awt.Dimension(850, 600));
        fc.setCurrentDirectory(new File("."));
        
        //read previous settings
        File settings = new File("dd3d-settings.ini");
        
        if(settings.exists()){
            try (Scanner scan = new Scanner(settings)) {
                // Each line is used only if it contains "=", splits into exactly two parts, and
                // has the exact key "pymoldir". Lines with any other key are ignored.
                while(scan.hasNext()){
                    String line = scan.nextLine();
                    if (line.contains("=")){
                        // split drops trailing empty strings. So "pymoldir=" gives one part and is
                        // skipped, and "pymoldir=C:\a=b" gives three parts and is also skipped.
                        // Keys are not trimmed: "pymoldir = x" has the key "pymoldir " and does
                        // not match.
                        String[] parts = line.split("=");
                        if(parts.length==2){
                            switch (parts[0]) {
                                case "pymoldir":
                                    pymolDir.setText(parts[1]);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }            }
            } catch (FileNotFoundException ex) {
                // Only logged. The window keeps running with the Pymol path field left empty.
                Logger.getLogger(Mainform.class.getName()).log(Level.SEVERE, null, ex);
            }
        }        
    }//GEN-LAST:event_formWindowOpened

    /**
     * Runs the chosen executable with the start-structure output file as its only argument. The
     * array form passes each element as a separate argument, so spaces in either path stay intact,
     * and the call does not wait for the process. The end-structure and session handlers below
     * follow the same pattern with different files.
     */
    private void openStartActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openStartActionPerformed
        try {
            java.lang.Runtime.getRuntime().exec(new String[]{pymolDir.getText(), lastrunparams.getFiles().getOutfile_start()});
        } catch (IOException ex) {
            // A missing or unrunnable executable path shows up here as an IOException. It is
            // logged only, and the user sees no dialog.
            Logger.getLogger(Mainform.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_openStartActionPerformed

    private void openEndActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openEndActionPerformed
        try {
            java.lang.Runtime.getRuntime().exec(new String[]{pymolDir.getText(), lastrunparams.getFiles().getOutfile_end()});
        } catch (IOException ex) {
            Logger.getLogger(Mainform.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_openEndActionPerformed

    /**
     * Selecting scaling clears the no-scaling button, and fsnoneActionPerformed does the reverse.
     * Together they keep the pair exclusive without a ButtonGroup.
     */
    private void fspcaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fspcaActionPerformed
        fsnone.setSelected(false);
        fspca.setSelected(true);
    }//GEN-LAST:event_fspcaActionPerformed

    private void fsnoneActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fsnoneActionPerformed
        fsnone.setSelected(true);
        fspca.setSelected(false);
    }//GEN-LAST:event_fsnoneActionPerformed

    private void voteAtomActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_voteAtomActionPerformed
        // A radio button's action command defaults to its text. A user click therefore arrives as
        // "Atom" and takes the else branch, which selects atom voting. Only an event whose command
        // is "disable" swaps the selection back to residue voting.
        if (evt.getActionCommand().equals("disable")){
            voteAtom.setSelected(false);
            voteResidue.setSelected(true);
        } else {
            voteAtom.setSelected(true);
            voteResidue.setSelected(false);
        }
    }//GEN-LAST:event_voteAtomActionPerformed

    private void voteResidueActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_voteResidueActionPerformed
        // This mirrors voteAtomActionPerformed. A user click arrives with the command "Residue"
        // and selects residue voting, while a "disable" command selects atom voting instead.
        if (evt.getActionCommand().equals("disable")){
            voteAtom.setSelected(true);
            voteResidue.setSelected(false);
        } else {
            voteAtom.setSelected(false);
            voteResidue.setSelected(true);
        }    
    }//GEN-LAST:event_voteResidueActionPerformed

    private void runSingleActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_runSingleActionPerformed
        // Unboxing casts on the spinner values: the grid size and occupancy spinners must hold
        // Double values, and the block factor and minimum size spinners must hold Integer values.
        // The two structure paths and the output prefix are taken directly from the text fields.
        Parameters params = new Parameters((double)gridSize.getValue(), (int)blockFactor.getValue(), (double)occupancy.getValue(), (int)minSize.getValue(),
                output.getText(), firstStructure.getText(), secondStructure.getText()); 
        params.setAtomVoting(voteAtom.isSelected());
        // The bending-threshold spinner feeds the confidence threshold. Its boxed Double cast
        // fails with ClassCastException if the spinner ever holds another number type.
        params.setConfidenceThreshold((Double)confthres.getValue());
        
        Parameters.SavingCriteria sc;
        // ANYDOMAINPAIRS is chosen only when the ANY button is selected. If neither saving button
        // is selected, the run uses ALLDOMAINPAIRS.
        if(this.anysaving.isSelected()){
            sc = Parameters.SavingCriteria.ANYDOMAINPAIRS;
        } else {
            sc = Parameters.SavingCriteria.ALLDOMAINPAIRS;
        }
        params.setRatiocriteria(sc);
        
        Parameters.FeatureScaling fs ;
        if(fspca.isSelected()){
            fs = Parameters.FeatureScaling.PCA;
        } else {
            fs = Parameters.FeatureScaling.NONE;
        }
        params.setFeaturescaling(fs);
        // These two settings are fixed for every run started from this form and have no widgets:
        // the stopping ratio is always 1.0 and unit-vector scaling is always on.
        params.setStoppingratio(1.0);
        params.setScaleUnitVectors(true);
        
        // When readyToGo returns false, the handler does nothing more. The previous run's
        // parameters, Output tab and report all stay as they were.
        if(params.getFiles().readyToGo()){ //check that we have an input and output files set
            // The run happens inside the button handler on the event-dispatch thread. The tab
            // switch and report updates below only appear once it returns.
            RunResults result = DD3DRebuilt.runSingle(params);
            
            // Saved only after a run has been attempted, so the open buttons always refer to the
            // files of the most recent accepted run.
            lastrunparams = params;
            hasRun = true;
            // JTabbedPane removes a component before adding it again, so repeated runs keep a
            // single Output tab. That keeps index 1, selected on the next line, pointing at it.
            jTabbedPane1.addTab("Output", outputtab);            
            jTabbedPane1.setSelectedIndex(1);
            
            //populate report
            fileLocationLabel.setText(new File(params.getFiles().getOutfile_report()).getAbsolutePath());
            reportArea.setText(result.getReport_text());
            // Moves the caret to the start of the report so the view begins at its first line, not
            // its end.
            reportArea.setCaretPosition(0);
            
            
            // The report is shown even for a failed run. Only the three buttons that open output
            // files are disabled when the run reports failure.
            openPymol.setEnabled(result.wasSuccessful());
            openStart.setEnabled(result.wasSuccessful());
            openEnd.setEnabled(result.wasSuccessful());
            
            
        }
        
    }//GEN-LAST:event_runSingleActionPerformed

    /**
     * Returns true for an empty name, because that is what a cancelled chooser produces. Otherwise
     * it compares the text after the last period, ignoring case, against the allowed extensions,
     * and asks the user to confirm any name with no extension or an unexpected one.
     */
    private boolean validFile(String chosenFile,String[] possibleExtensions){
        //validation of filename
        //returns true if ok
        boolean isvalid;
        if(chosenFile.isEmpty()) return true; 
            
        // The last period in the whole path is used, so "/data/v1.2/model" yields the extension
        // "2/model" and triggers the unexpected-extension prompt. "model.PDB" yields "PDB", which
        // matches "pdb".
        int period = chosenFile.lastIndexOf(".");
        if(period==-1){
            //no extension!
            int optres = JOptionPane.showConfirmDialog(this,"This file does not seem to have a file extension.\nAre you sure you want to proceed using:\n"+chosenFile+"?");
            // The confirm dialog offers Yes, No and Cancel. OK_OPTION has the same value as
            // YES_OPTION, so only Yes accepts the file.
            return optres==JOptionPane.OK_OPTION;
        }
        String fileext = chosenFile.substring(period+1);
        isvalid = false;
        
        // The loop does not stop at the first match, but the result is the same in any order,
        // because isvalid only ever goes from false to true.
        for(String ext : possibleExtensions){
            if(ext.equalsIgnoreCase(fileext)){
                isvalid = true;
            }
        }
        if(!isvalid){
            //unusual extension!
            int optres = JOptionPane.showConfirmDialog(this,"This file has an unexpected file extension ("+fileext+").\nAre you sure you want to proceed using:\n"+chosenFile+"?");
            // Accepting the prompt overrides the extension check. Choosing No or Cancel, or
            // closing the dialog, rejects the file and leaves the path field unchanged.
            isvalid = optres==JOptionPane.OK_OPTION;
        }
        return isvalid;
    }
    
    private void secondStructureButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_secondStructureButtonActionPerformed
        String filename = chooseFile();
        // Accepts the PDB, ENT and mmCIF extensions without a prompt. The field is updated only
        // when validFile returns true, which includes a cancelled chooser.
        boolean validname = validFile(filename,new String[]{"pdb","ent","cif"});
        if(validname){
            secondStructure.setText(filename);
        }
    }//GEN-LAST:event_secondStructureButtonActionPerformed

    private void firstStructureButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_firstStructureButtonActionPerformed
        String filename = chooseFile();
        // Same rules as the second structure picker. A cancelled chooser returns "", which
        // validFile accepts, so the first structure field is cleared.
        boolean validname = validFile(filename,new String[]{"pdb","ent","cif"});
        if(validname){
            firstStructure.setText(filename);
        }    
    }//GEN-LAST:event_firstStructureButtonActionPerformed

    private void openPymolActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openPymolActionPerformed
        try {
            // Opens the session output of the last run, passing the executable path and the
            // session file as separate arguments.
            java.lang.Runtime.getRuntime().exec(new String[]{pymolDir.getText(), lastrunparams.getFiles().getOutfile_session()});
        } catch (IOException ex) {
            Logger.getLogger(Mainform.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_openPymolActionPerformed

    private void anysavingActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_anysavingActionPerformed
        // Only clears the partner button. Clicking the already selected ANY button can therefore
        // leave both saving buttons unselected, in which case the run uses the ALL criterion.
        allsaving.setSelected(false);
    }//GEN-LAST:event_anysavingActionPerformed

    private void allsavingActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_allsavingActionPerformed
        // Keeps the saving pair exclusive from the ALL side. The run handler still decides only by
        // looking at anysaving.
        anysaving.setSelected(false);
    }//GEN-LAST:event_allsavingActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        try {
            // Uses the Nimbus look and feel if it is installed. If it is not, the default look and
            // feel stays in place.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Any failure to switch the look and feel is logged, and startup continues with the
            // default look and feel.
            Logger.getLogger(Mainform.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(Mainform.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(Mainform.class.getName()).log(Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            Logger.getLogger(Mainform.class.getName()).log(Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            // Builds and shows the form on the event-dispatch thread, where Swing expects
            // components to be created.
            public void run() {
                new Mainform().setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JRadioButton allsaving;
    private javax.swing.JRadioButton anysaving;
    /**
     * Integer-valued spinner, read with an (int) cast when a run starts. minSize has the same
     * requirement.
     */
    private javax.swing.JSpinner blockFactor;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.ButtonGroup buttonGroup3;
    /**
     * Double-valued spinner for the bending threshold, read as a boxed Double when a run starts.
     * Its default is 0.51.
     */
    private javax.swing.JSpinner confthres;
    private javax.swing.JLabel fileLocationLabel;
    private javax.swing.Box.Filler filler2;
    private javax.swing.JTextField firstStructure;
    private javax.swing.JButton firstStructureButton;
    private javax.swing.JRadioButton fsnone;
    private javax.swing.JRadioButton fspca;
    private javax.swing.JSpinner gridSize;
    /**
     * The Input tab, which is always present. It holds every widget read by
     * runSingleActionPerformed.
     */
    private javax.swing.JPanel inputtab;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JSpinner minSize;
    private javax.swing.JSpinner occupancy;
    private javax.swing.JButton openEnd;
    private javax.swing.JButton openPymol;
    private javax.swing.JButton openStart;
    private javax.swing.JTextField output;
    /**
     * Removed from the tabbed pane during construction, and added back only after a run passes the
     * readiness check.
     */
    private javax.swing.JPanel outputtab;
    /**
     * Holds the path of the Pymol executable. It is filled either from dd3d-settings.ini when the
     * window opens or from the chooser, and it is used as the first command element by all three
     * open handlers.
     */
    private javax.swing.JTextField pymolDir;
    private javax.swing.JButton pymolDirButton;
    /**
     * Shows the report text returned by the last run. It is replaced in full on each accepted run.
     */
    private javax.swing.JTextArea reportArea;
    private javax.swing.JButton runSingle;
    private javax.swing.JTextField secondStructure;
    private javax.swing.JButton secondStructureButton;
    private javax.swing.JRadioButton voteAtom;
    private javax.swing.JRadioButton voteResidue;
    // End of variables declaration//GEN-END:variables

}
