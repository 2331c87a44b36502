package solleNex;

import LorviTro.AminoAcid;
import LorviTro.Atom;
import LorviTro.Chain;
import LorviTro.PDBFile;
import LorviTro.PointOnScrewAxFinder;
import LorviTro.PointOnScrewAxResults;
import LorviTro.ScrewAxArrowResults;

import global.GlobalIncludes;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.la4j.Matrix;
import org.la4j.Vector;

/**
 * Compares two conformers of the same structure. Conformer 1 is oriented and shifted, then cut
 * into overlapping grid blocks. Each block gets a rotation vector from a quaternion fit to
 * conformer 2. Clustering those vectors gives dynamic domains, and residues where two domains meet
 * become hinges. Fields are filled step by step by run(), so one call to run() sets up all state
 * the output methods read.
 */
public class Engine {

  private PDBFile firstPDB; // File containing first conformer (PDB format)
  private PDBFile secondPDB; // File containing second conformer (PDB format)
  private Parameters params; // Run-time parameters
  private Results results; // Main results object
  private double maxCoordinates[]; // Array of max coordinates of structure after orientation along prin axis
  private double minCoordinates[]; // Array of min coordinates of structure after orientation along prin axis
  private double[][] allCoordinates_start; // All atomic coordinates in conformer 1
  private double[][] allCoordinates_end; // All atomic coordinates in conformer 2
  private double[][] prinAxCoordinates; // Copy of conformer 1 coordinates after orientation along principal
  // components
  private int[] residues; // Residue number of each atom in conformer 1
  /**
   * Running index of distinct residues, one entry per atom, starting at 0.
   */
  private int[] residueCount;
  Matrix others;
  Matrix rand_points; // Matrix of screw axis points
  Matrix unit_vectors; // Unit vectors of all vector screw axes
  Matrix rotationVectors; // Rotation vectors of all blocks
  /**
   * One column per non-empty block. Each column is the difference at the block's last atom between
   * the read end coordinates and the block-fitted ones.
   */
  Matrix extvecs;
  ArrayList<Double> angles; // Angles of rotation of all blocks
  ArrayList<Vector> lines; // All screw axes
  ArrayList<Domain> domains; // All successfully-calculated domains
  ArrayList<Block> blocks;
  private ArrayList<String> tmpatomIdNumbers;
  private String line_equals = "=========================================================================\n";
  private String line_hyphen = "-------------------------------------------------------------------------\n";

  /**
   * Engine constructor
   *
   * @param firstPDB PDBFile object containing conformer 1
   * @param secondPDB PDBFile object containing conformer 2
   * @param params Runtime parameters
   */
  public Engine(PDBFile firstPDB, PDBFile secondPDB, Parameters params) {
    this.firstPDB = firstPDB;
    this.secondPDB = secondPDB;
    this.params = params;
    results = null;
  }

  /**
   * DynDom execution call
   *
   * @return RunResults object
   */
  public RunResults run() {
    populateCoordinates(); // Populate all coordinates from PDB structures
    blocks = getBlocks();
    getRotationVectors(blocks);
   
    int numOfLines = rotationVectors.columns(); 
    int numOfLineDims = minCoordinates.length;
    int numOfOtherDims = 4; 
    // Rows 0 to 2 hold each block's rotation vector and row 3 the translation amplitude along its
    // screw axis. rand_points holds one point on each block's axis.
    others = Matrix.zero(numOfOtherDims, numOfLines);
    
    lines = new ArrayList<>();
    rand_points = Matrix.zero(numOfLineDims, numOfLines);
    for (int i = 0; i < numOfLines; i++) {
      ArrayList<Integer> indices = blocks.get(i).getAtmList();
      if (indices.size() > 0) {
        int n = indices.get(indices.size() - 1);
        // n is the atom number of the block's last atom. The axis point is found from that atom's
        // coordinates together with the block's extvecs column, angle and unit vector.
        PointOnScrewAxFinder ax = new PointOnScrewAxFinder(n, Matrix.from2DArray(prinAxCoordinates),
                extvecs.getColumn(i), angles.get(i), unit_vectors.getColumn(i));
        PointOnScrewAxResults screwaxresults = ax.determineScrewAx();
        rand_points.setColumn(i, screwaxresults.getAxisPoint());
        lines.add(rotationVectors.getColumn(i));
        
        for (int m = 0; m < 3; m++) {
          others.set(m, i, rotationVectors.get(m, i));
        }
        others.set(3, i, screwaxresults.getAmptr());
      }
    }
    
    VoteMngr vm = new VoteMngr(prinAxCoordinates, allCoordinates_end, residueCount, blocks, params);
    JQuatFit fitter = new JQuatFit(prinAxCoordinates);
    fitter.quatfit(allCoordinates_end);
    int k = 40;
    Clusterer clst = new Clusterer(k,
                          params.getMinSize(),
                          vm,
                          params.isAtomVoting(),
                          params,
                          prinAxCoordinates.length);
    
    ClusterResults cls_res = clst.cluster(rotationVectors, others, rand_points);

    int[] atomClusterIds = cls_res.getAtomClusterIds();
    
    int[] blockClusterIds = cls_res.getBlockClusterIds();
    
    int j;
    
    // The hinge id is one past the cluster count. The same value reaches writePymolSession as
    // numClusterIds, where it selects the green hinge atoms.
    int hingeCluster= cls_res.getNumClusters() + 1;
		// Border conditions: where two different domains meet, both residues become hinge
		int lastClustID = -1;
		for (j=0;j<atomClusterIds.length;j++) {
			int thisClustID = atomClusterIds[j];
			// lastClustID is -1 only for the first atom, which has no predecessor to compare with.
			if (lastClustID!=-1){
				if (thisClustID != hingeCluster && lastClustID!= hingeCluster){
					// A boundary is two consecutive atoms in different clusters, neither of them
					// cluster 0 nor the hinge id. For example, atoms of residue index 5 in cluster
					// 1 followed by residue index 6 in cluster 2 turn every atom of residues 5 and
					// 6 into hinge atoms.
					if (thisClustID!=lastClustID && lastClustID!=0 && thisClustID!=0 ){
						int res = residueCount[j];
						int resPrev = residueCount[j-1];
						// The whole array is scanned because atoms of a residue can lie on both
						// sides of j. Atoms later in the same residue then read hingeCluster and
						// cannot start a new boundary.
						for (int m=0;m<residueCount.length;m++){
							if (residueCount[m]==res || residueCount[m]==resPrev){
								atomClusterIds[m] = hingeCluster;
							}
						}
					}
				}
			}
			// Holds the value read at the top of this iteration, so an atom overwritten to the
			// hinge id in this step still counts as its old cluster for atom j+1.
			lastClustID = thisClustID;
		}
    
		HashSet<Integer> hi = new HashSet<Integer>();

    for (j=0;j<atomClusterIds.length;j++) {
    		if (atomClusterIds[j]==hingeCluster){
    			// Collects running residue indices from residueCount, not residue numbers from the
    			// file, so each hinge residue appears once.
    			hi.add(residueCount[j]);
    		}
    }
		
		Integer[] hingeindices = new Integer[0];
		hingeindices = hi.toArray(hingeindices);
		// Ascending order. The array is empty when no boundary was found.
		Arrays.sort(hingeindices);
    
     // Output Section
    
    String reportText;
    if (params.getSaveOutput()) {
      // From here the fields hold the clusterer's scaled values, and the vector files are written
      // from these, not from the raw vectors.
      rand_points = cls_res.getScaledRandPoints();
      rotationVectors = cls_res.getScaledRotationVectors();
      unit_vectors = cls_res.getScaledUnitVectors();
      writeOutputPdbs(atomClusterIds, blockClusterIds, cls_res.getNumClusters() + 1, cls_res.getConfidence(), cls_res.getScaledH(), cls_res.getDomains());
      reportText = writeReport(cls_res);
    } else {
      reportText = "Outputs were not saved";
    }

    // Package results to RunResults object and return it to caller
    return new RunResults(params.getFiles().getOutfile_end(),
    atomClusterIds, 
    cls_res.getNumClusters(),
    hingeindices,
    reportText, true);
  }
  
  /**
   * buildGrid generates the 3D space used in partitioning elements into blocks.
   *
   * @return 3D grid of cells holding atom indices
   */
  private Cell[][][] buildGrid() {

    // Determine size of the grid based on box size determined previously
    final int gridCellsX = (int) Math.ceil((maxCoordinates[0] - minCoordinates[0]) / params.getGridSize());
    // Each axis gets ceil(extent / gridSize) cells. Example: extent 23.4 with grid size 4 gives 6
    // cells.
    final int gridCellsY = (int) Math.ceil((maxCoordinates[1] - minCoordinates[1]) / params.getGridSize());
    final int gridCellsZ = (int) Math.ceil((maxCoordinates[2] - minCoordinates[2]) / params.getGridSize());
    // Initialize grid
    Cell[][][] grid = new Cell[gridCellsX][gridCellsY][gridCellsZ];

    // add indices to grid
    for (int x = 0; x < gridCellsX; x++) {
      for (int y = 0; y < gridCellsY; y++) {
        for (int z = 0; z < gridCellsZ; z++) {
          grid[x][y][z] = new Cell();
        }
      }
    }

    int[] pos = new int[3];
    for (int i = 0; i < prinAxCoordinates.length; i++) {
      for (int j = 0; j < minCoordinates.length; j++) {
        // Cell index along each axis. Example: coordinate 9.5, min 0, grid size 4 gives cell 2.
        pos[j] = (int) Math.floor((prinAxCoordinates[i][j] - minCoordinates[j]) / params.getGridSize());
      }
      grid[pos[0]][pos[1]][pos[2]].addAtm(i);
    }

    return grid;
  }

  /**
   * Start looking for blocks in the grid (definition: partitions with a sufficient number of atoms)
   *
   * @return blocks whose occupancy meets the occupancy cutoff
   */
  private ArrayList<Block> getBlocks() {

    // Order matters. centreOfMass works on the oriented coordinates, and buildGrid needs the min
    // and max it sets.
    orientAlongPrincipalAxis(); // This orients along the principal axis
    centreOfMass(); // This shifts the prin coordinates into the positive octant
    results = new Results();

    Cell[][][] grid = buildGrid(); // This makes the 3D grid with the atm coordinates all incorporated as Cells
    ArrayList<Block> allBlocks = new ArrayList<>(); // All blocks (regardless if they meet the atom (min size) requirement)

    int maxOcc = 0;

    // blockNums represents coordinates of where in grid to look for blocks
    ArrayList<int[]> blockNums = new ArrayList<>();

    // This for-loop fills in blockNums with all possible coord possibilities within the region of (0,0,0) (blockfactor, blockfactor, blockfactor)
    // For example BF = 2 => blocks with dimensions (0,0,0) to (0,0,1) (0,1,0) (0,1,1) (1,0,0) (1,0,1) (1,1,0) (1,1,1)
    for (int i = 0; i < params.getBlockFactor(); i++) {
      for (int j = 0; j < params.getBlockFactor(); j++) {
        for (int k = 0; k < params.getBlockFactor(); k++) {
          blockNums.add(new int[]{i, j, k});
        }
      }
    }

    // Blocks are cubes of blockFactor cells per side, started at every cell with a step of one, so
    // they overlap and an atom can belong to several blocks. Example: 10 cells with block factor 2
    // allow starts 0 to 8 on that axis.
    for (int x = 0; x <= grid.length - params.getBlockFactor(); x++) { // x, y, z represent starting index positions to start building a Block
      for (int y = 0; y <= grid[x].length - params.getBlockFactor(); y++) {
        for (int z = 0; z <= grid[x][y].length - params.getBlockFactor(); z++) {
          // assign all blocks found with starting block coordinates (x,y,z)
          Block thisBlock = new Block();
          for (int j = 0; j < blockNums.size(); j++) {
            int[] toAdd = blockNums.get(j); // this gets every coord within the range of the block starting position (0,0,0) to (blockNums[0],blockNums[1], blockNums[2])
            IndexList c1 = grid[x + toAdd[0]][y + toAdd[1]][z + toAdd[2]]; // this grabs the index-associated cell based on the coords
            thisBlock.addAll(c1); //add the associated indexes contained within the cell into the new block
          }

          // find the occupancy size of largest block
          if (thisBlock.getSize() > maxOcc) {
            maxOcc = thisBlock.getSize();
          }
          allBlocks.add(thisBlock);
        }
      }
    }

    ArrayList<Block> validBlocks = new ArrayList<>();
    // Cutoff is a fraction of the fullest block. Example: occupancy 0.5 and a largest block of 120
    // atoms keeps blocks of 60 atoms or more.
    for (Block block : allBlocks) {
      // min cutoff based on fraction of the largest occupancy
      if (block.getSize() >= params.getOccupancy() * maxOcc) {
        validBlocks.add(block);
      }
    }

    return validBlocks;
  }

  /**
   * Determines all rotation vectors for each block
   *
   * @param blocks ArrayList blocks
   */
  private void getRotationVectors(ArrayList<Block> blocks) {
    // create empty rotation vectors and unit vectors
    Matrix rotVecs = Matrix.zero(3, blocks.size());
    Matrix rotUniVecs = Matrix.zero(3, blocks.size());
    extvecs = Matrix.zero(3, blocks.size());
    ArrayList<Double> rotAngs = new ArrayList<>();

    JQuatFit wholeFitter = new JQuatFit(prinAxCoordinates);

    int allPairs[][] = new int[2][prinAxCoordinates.length];
    for (int i = 0; i < prinAxCoordinates.length; i++) {
      allPairs[0][i] = i;
      allPairs[1][i] = i;
    }

    // The whole-structure fit runs before the per-block loop, which reads allCoordinates_end.
    wholeFitter.quatfit(allCoordinates_end, allPairs);

    int k = 0;
    Vector thetas = Vector.zero(blocks.size());
    // for validBlocks, get rotation vectors and add to rotations Axes
    for (Block b : blocks) {
      ArrayList<Integer> atmNos = b.getAtmList();
      
      if (atmNos.size() > 0) {
        // List of prinAx and end coords indexed by atom numbers in a block
        double startCoords[][] = new double[atmNos.size()][3];
        double endCoords[][] = new double[atmNos.size()][3];
        // Separate copy of the same rows that the block fit does not touch.
        double savedCoords[][] = new double[atmNos.size()][3];
        int[][] pairs = new int[2][atmNos.size()];
        
        // Position of the last atom within this block's own lists, not an atom number.
        int index = atmNos.size()-1;
        
        for(int j = 0; j < atmNos.size(); j++) {
          pairs[0][j] = j;
          pairs[1][j] = j;
          for (int m = 0; m < 3; m++) {
            startCoords[j][m] = prinAxCoordinates[atmNos.get(j)][m];
            endCoords[j][m] = allCoordinates_end[atmNos.get(j)][m];
            savedCoords[j][m] = allCoordinates_end[atmNos.get(j)][m];
          }
        }
        // JQuat fit on coordinates indexed from the same atom numbers in a block
        JQuatFit fitter = new JQuatFit(startCoords);
        fitter.quatfit(endCoords, pairs);

        // savedCoords keeps the end coordinates as read, so vext is their difference from
        // endCoords after the block fit. It is taken at the block's last atom, the same atom run()
        // passes to PointOnScrewAxFinder.
        Vector vext = Matrix.from2DArray(savedCoords).getRow(index).subtract(Matrix.from2DArray(endCoords).getRow(index));

        double[] q = fitter.getQuaternions(); // this gets the quaternions from JQuat_Fit.
        // acos returns 0..pi, so theta lies in 0..2*pi. The axis is the quaternion vector part
        // divided by sin(theta/2).
        double theta = 2 * Math.acos(q[0]); //theta is the amount swept through for each rotation vector
        double[] univ = new double[]{q[1] / Math.sin(theta/2), q[2] / Math.sin(theta/2), q[3] / Math.sin(theta/2)};

        // if theta is too large use it on the other side of the axis
        if (theta > Math.PI) {
          // sin((2*pi - theta)/2) equals sin(theta/2), so only the sign of the axis changes.
          // Example: theta 200 degrees becomes 160 degrees about the reversed axis. This keeps
          // every angle at or below pi.
          theta = 2 * Math.PI - theta; // use the other side of the axis, so 360 - theta
          univ[0] = - (q[1] / Math.sin(theta/2));
          univ[1] = - (q[2] / Math.sin(theta/2));
          univ[2] = - (q[3] / Math.sin(theta/2));
        }

        Vector unitVector = Vector.fromArray(univ);
        rotUniVecs.setColumn(k, unitVector);
        Vector fullRotVec = unitVector.multiply(theta);

        extvecs.setColumn(k,vext);
        rotVecs.setColumn(k, fullRotVec);
        rotAngs.add(theta);
        thetas.set(k, theta);
        k++;
      } else {
        // An empty block adds an angle but no column, and k does not advance. Columns are filled
        // in order of non-empty blocks.
        rotAngs.add(0.0);
      }

      // set the original parameters to the calculated ones
      rotationVectors = rotVecs;
      unit_vectors = rotUniVecs;
      angles = rotAngs;
    }
   
  }

  /**
   * Determine min and max coordinates for each of X, Y and Z according to prinAxCoordinates, shifting axes with
   * negative coordinates so that all coordinates are non-negative.
   */
  private void centreOfMass() {
    double[] centre = new double[3];
    maxCoordinates = new double[3];
    minCoordinates = new double[3]; //Min starting at 0 for every axis
    double[] coshift = new double[3];
    double[][] newCoordinates = new double[prinAxCoordinates.length][3];

    // Finds the maximum and min coordinates from prinAxisOriented coordinates
    for (int i = 0; i < prinAxCoordinates.length; i++) {
      for (int j = 0; j < 3; j++) {
        // Min and max both start at 0, so min never exceeds 0 and max never drops below 0. An axis
        // whose values are all positive keeps min 0, and its grid starts at the origin.
        if (minCoordinates[j] > prinAxCoordinates[i][j]) {
          minCoordinates[j] = prinAxCoordinates[i][j];
        }
        if (maxCoordinates[j] < prinAxCoordinates[i][j]) {
          maxCoordinates[j] = prinAxCoordinates[i][j];
        }
      }
    }

    // Axes with negative coordinates get shifted; their min and max are recomputed below
    for (int i = 0; i < 3; i++) {
      // Only axes reaching below 0 are shifted, by the size of their minimum. Example: min -12.5
      // gives a shift of 12.5, so that atom lands at 0. The 999/0 reset makes the next loop
      // recompute the range from the shifted values.
      if (minCoordinates[i] < 0) {
        coshift[i] = (Math.abs(minCoordinates[i]));
        minCoordinates[i] = 999;
        maxCoordinates[i] = 0;
      }
    }

    // Shift the coordinates and recompute min and max for x, y and z
    for (int i = 0; i < prinAxCoordinates.length; i++) {
      for (int j = 0; j < 3; j++) {
        newCoordinates[i][j] = prinAxCoordinates[i][j] + coshift[j];
        centre[j] += newCoordinates[i][j];
        if (minCoordinates[j] > newCoordinates[i][j]) {
          minCoordinates[j] = newCoordinates[i][j];
        }
        if (maxCoordinates[j] < newCoordinates[i][j]) {
          maxCoordinates[j] = newCoordinates[i][j];
        }
      }
    }
    // average coordinate along each axis
    for (int i = 0; i < 3; i++) {
      centre[i] /= prinAxCoordinates.length;
    }
    // From here on, grid building, fitting and the output files all use these shifted coordinates.
    prinAxCoordinates = newCoordinates;
  }

  /**
   * Fills in coordinate and residue arrays for start and end conformers according to PDB file inputs
   */
  private void populateCoordinates() {
    // Allocate coordinates arrays
    allCoordinates_start = new double[firstPDB.countAllAtoms()][3];
    allCoordinates_end = new double[secondPDB.countAllAtoms()][3];
    residues = new int[firstPDB.countAllAtoms()];
    residueCount = new int[firstPDB.countAllAtoms()];
    tmpatomIdNumbers = new ArrayList<>();
    int index = 0;
    int curresind = 0;
    // set to the 1st value;
    int curres = 0;
    try{
    	// Starts from the first residue's number, read from the list the loop below reads, so that
    	// residue gets index 0. An insertion letter is dropped, as below. With no chains or
    	// residues, the exception is ignored and curres stays 0.
    	Chain firstChain = firstPDB.getChains().get(0);
    	curres = Integer.parseInt((firstChain.aminoAcids.isEmpty() ? firstChain.nonAminos : firstChain.aminoAcids).get(0).getAminoAcidID().replaceAll("\\D+$", ""));
    }catch (IndexOutOfBoundsException e){
    }
    for (int i = 0; i < firstPDB.getChains().size(); i++) {
      // Get next chain from first PDB
      Chain chain = firstPDB.getChains().get(i);

      ArrayList<AminoAcid> aalist;
      ArrayList<AminoAcid> aalist2;
      // Chains without amino acids fall back to their non-amino residues. The second structure's
      // chain at the same position must use the same kind of list, because atoms are paired by
      // chain, residue and atom position alone.
      if (chain.aminoAcids.size() > 0) {
        aalist = chain.aminoAcids;
        aalist2 = secondPDB.getChains().get(i).aminoAcids;
      } else {
        aalist = chain.nonAminos;
        aalist2 = secondPDB.getChains().get(i).nonAminos;
      }

      // Get the next amino acid
      for (int j = 0; j < aalist.size(); j++) { //Iterate through all the amino acids.
        AminoAcid residue = aalist.get(j); // Get a single amino acid

        // Get the next atom from the current amino acid
        for (int k = 0; k < residue.getAtoms().size(); k++) {
          //Scan through all the atoms within a single amino acid
          Atom atm = residue.getAtoms().get(k);
          tmpatomIdNumbers.add(atm.atomID);
          // If the second structure has no matching atom, the run ends here. If the residue ID is
          // not an integer once an insertion letter is dropped, the exception is ignored and the
          // rest of that atom's entries keep their default of zero. index still advances, so rows
          // stay aligned with atom order.
          Atom endatm = aalist2.get(j).getAtoms().get(k);
          try {
            // store the coordinates of each atom from conformer 1 into one array and conformer 2 into another array
            allCoordinates_start[index][0] = atm.getX();
            allCoordinates_start[index][1] = atm.getY();
            allCoordinates_start[index][2] = atm.getZ();
            allCoordinates_end[index][0] = endatm.getX();
            allCoordinates_end[index][1] = endatm.getY();
            allCoordinates_end[index][2] = endatm.getZ();

            //residue number of this atom
            // An insertion letter is dropped, so 52A counts with 52, as PDBReader groups them.
            residues[index] = Integer.parseInt(residue.getAminoAcidID().replaceAll("\\D+$", ""));
            //residueCount has the length equal to number of atoms and holds a running index of distinct residues

            if (curres != residues[index]) {
              curres = residues[index];
              curresind += 1;
            }
            residueCount[index] = curresind;
          } 
          catch (Exception e) {
          }
          index++;
        }
      }
    }
  }

  /**
   * Get principal axis coordinates
   */
  private void orientAlongPrincipalAxis() {
    prinAxCoordinates = PCA.orientAlongPrincipalAxis(allCoordinates_start);
  }

  /**
   * Write file to fileName
   *
   * @param fileName String file name
   * @param pdbcopy Data to be written
   */
  private void writeFile(String fileName, PDBFile pdbcopy) {
    // An IOException is logged at SEVERE and not rethrown, so the run carries on and the file may
    // be missing or partial.
    try (BufferedWriter out = new BufferedWriter(new FileWriter(fileName))) {
      out.write(pdbcopy.toString());
    } catch (IOException ex) {
      Logger.getLogger(Engine.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Write PyMOL visualization session for this run
   *
   * @param tempDomains List of DomainPair objects
   * @param numClusterIds Number of clusters (for colouring hinges)
   */
  public void writePymolSession(ArrayList<DomainPair> tempDomains, int numClusterIds) {
    StringBuilder sb = new StringBuilder();
    String outdir = params.getFiles().getBulk_outputFolder();

    if (outdir == null) {
      outdir = "";
    } else {
      outdir += "//";
    }

    String filename = outdir + params.getFiles().getOutfile_session();
    sb.append("reinitialize").append("\n");
    sb.append("load ").append(params.getFiles().getOutfile_start()).append(", mov \n");
    sb.append("load ").append(params.getFiles().getOutfile_end()).append(", mov \n");
    sb.append("bg_color white").append("\n");
    sb.append("color grey").append("\n");
    for (DomainPair domainPair : tempDomains) {
      if (domainPair.getScrewaxisresults().getRatio() >= params.getStoppingratio()) {
        String arrowfile = domainPair.getArrowfilename();
        if (!outdir.isEmpty()) {
          // The output folder prefix is removed so the session loads arrow files by their names
          // alone.
          arrowfile = arrowfile.replace(outdir, "");
        }
        sb.append("load ").append(arrowfile).append("\n");

        // Named after the file as loaded, without the output folder.
        String objectname = arrowfile.replace(".pdb", "");
        sb.append("select byobject ").append(objectname).append("\n");

        String shaftname = objectname + "shaft";
        String headname = objectname + "head";

        sb.append("select ").append(shaftname).append(", ").append(objectname).append(" and (b = ").append(domainPair.getFirstDomain().getId()).append(")").append("\n");
        sb.append("select ").append(headname).append(", ").append(objectname).append(" and (b = ").append(domainPair.getSecondDomain().getId()).append(")").append("\n");

        String shaftlines = shaftname + "_lines";
        String headlines = headname + "_lines";
        sb.append("distance ").append(shaftlines).append(", ").append(shaftname).append(", ").append(shaftname).append("\n");
        sb.append("distance ").append(headlines).append(", ").append(headname).append(", ").append(headname).append("\n");

        Colour shaftcolour = domainPair.getFirstDomain().getColour();
        Colour headcolour = domainPair.getSecondDomain().getColour();

        sb.append("set_color colour_").append(shaftcolour.getName()).append(" = ").append(Arrays.toString(shaftcolour.getRgb())).append("\n");
        sb.append("set_color colour_").append(headcolour.getName()).append(" = ").append(Arrays.toString(headcolour.getRgb())).append("\n");

        sb.append("color colour_").append(shaftcolour.getName()).append(", ").append(shaftlines).append("\n");
        sb.append("color colour_").append(headcolour.getName()).append(", ").append(headlines).append("\n");

        sb.append("hide labels, ").append(shaftlines).append("\n");
        sb.append("hide labels, ").append(headlines).append("\n");
      }
    }

    sb.append("set dash_gap, 0").append("\n");
    sb.append("set dash_radius, 1").append("\n");

    // Colours ids 0 up to numClusterIds - 1. numClusterIds itself is the hinge id, coloured green
    // below.
    for (int i = 0; i < numClusterIds; i++) {
      sb.append("select domain_1, (b = ").append(i).append(")").append("\n");
      Colour domainCol = Domain.colourForID(i);
      String colourname = "colour_" + domainCol.getName();
      sb.append("set_color ").append(colourname).append(" = ").append(Arrays.toString(domainCol.getRgb())).append("\n");
      sb.append("color ").append(colourname).append(", domain_1 \n");
    }

    // Selections by b rely on each atom's cluster id appearing as its temperature factor, as the
    // report note describes.
    sb.append("select hinges, (b = ").append(numClusterIds).append(")").append("\n");
    sb.append("set_color colour_green = [0  ,255  ,0]").append("\n");
    sb.append("color colour_green, hinges").append("\n");
    sb.append("select none");

    GlobalIncludes.writeFile(filename, sb);
  }

  /**
   * Create set of PDB files for this run
   *
   * @param atomClusterIds Array of clusterIds for atoms
   * @param blockClusterIds Array of clusterIds for blocks
   * @param hingeDom Index of hinge domain
   * @param confidence Array of confidence values
   * @param scaled_h Scaled h vector
   * @param tempDomains Domain pairs to draw screw axis arrows for
   */
  private void writeOutputPdbs(int[] atomClusterIds, int[] blockClusterIds, int hingeDom, double[] confidence, Vector scaled_h, ArrayList<DomainPair> tempDomains) {
    int index = 0;
    int i, m, n;
    String outdir = params.getFiles().getBulk_outputFolder();
    if (outdir == null) {
      outdir = "";
    } else {
      outdir += "//";
    }

    String outstart = outdir + params.getFiles().getOutfile_start();
    String outend = outdir + params.getFiles().getOutfile_end();
    String outvec = outdir + params.getFiles().getOutfile_vectors();
    String outunitvec = outdir + params.getFiles().getOutfile_unitvectors();
    String outax = outdir + params.getFiles().getOutfile_axes();

    String outh = outdir + params.getFiles().getOutfile_h();
    boolean[] containsHbr = new boolean[blocks.size()];

    // This is the same object as firstPDB, so the input conformer's atoms get the oriented
    // coordinates and cluster ids. Later sections also empty its chains.
    PDBFile pdbcopy = firstPDB;

    for (i = 0; i < firstPDB.getChains().size(); i++) { //Iterate through each chain
      Chain chain = pdbcopy.getChains().get(i); //Get each chain from first PDB
      // Walks allAminos and relies on it visiting atoms in the same order populateCoordinates did,
      // so that index matches the coordinate rows.
      for (m = 0; m < chain.allAminos.size(); m++) { // Iterate through ALL amino acids.
        AminoAcid residue = chain.allAminos.get(m); //Grab each amino acid
        for (n = 0; n < residue.getAtoms().size(); n++) { //Iterate through each atom
          Atom atm = residue.getAtoms().get(n);
          atm.setX(prinAxCoordinates[index][0]); //Get each atom from conformer1 and assign new positions to them.
          atm.setY(prinAxCoordinates[index][1]);
          atm.setZ(prinAxCoordinates[index][2]);
          if (atomClusterIds != null) {
            atm.setCluster(atomClusterIds[index]);
          }
          index++;
        }
      }
    }

    JQuatFit wholeFitter = new JQuatFit(prinAxCoordinates); //Prin AX coords for rotation fitting

    int allPairs[][] = new int[2][prinAxCoordinates.length]; //Number of atoms.
    for (int i1 = 0; i1 < prinAxCoordinates.length; i1++) {
      allPairs[0][i1] = i1;
      allPairs[1][i1] = i1;
    }

    wholeFitter.quatfit(allCoordinates_end, allPairs); //Fit the end coordinates onto the principal axis coordinates
    PDBFile pdb2copy = secondPDB;
    index = 0;

    for (int k1 = 0; k1 < secondPDB.getChains().size(); k1++) { // iterate through each chain (2)
      Chain chain = pdb2copy.getChains().get(k1); // Get each chain from pdb file 2
      for (m = 0; m < chain.allAminos.size(); m++) { //iterate through all amino acids
        AminoAcid residue = chain.allAminos.get(m);
        for (n = 0; n < residue.getAtoms().size(); n++) { //iterate through atoms
          Atom atm = residue.getAtoms().get(n);
          atm.setX(allCoordinates_end[index][0]); //Get each atom from conformer & assign it new positions and clusterIDs.
          atm.setY(allCoordinates_end[index][1]);
          atm.setZ(allCoordinates_end[index][2]);
          if (atomClusterIds != null) {
            atm.setCluster(atomClusterIds[index]);
          }
          index++;
        }
      }

    }

    // Write output files
    writeFile(outstart, pdbcopy); //Write the first file

    writeFile(outend, pdb2copy);

    PDBFile pdbarrows = new PDBFile();
    for (DomainPair tempDom : tempDomains) {
      // Same ratio test as in writePymolSession, so the session only loads arrow files that were
      // written here.
      if (tempDom.getScrewaxisresults().getRatio() >= params.getStoppingratio()) {
        pdbarrows.getChains().clear();
        pdbarrows.addScrewAxes(tempDom, params.getStoppingratio());
        writeFile(tempDom.getArrowfilename(), pdbarrows);
      }
    }

    // Write vector information to file
    if (rotationVectors != null) {
      index = 0;
      for (m = 0; m < firstPDB.getChains().size(); m++) {
        Chain chain = pdbcopy.getChains().get(m);
        // Every chain is emptied so the file written next holds only the pseudo-atoms added below.
        chain.allAminos = new ArrayList<AminoAcid>();
        chain.aminoAcids = new ArrayList<AminoAcid>();
        pdbcopy.getChains().set(m, chain);
      }

      // Build own output vector section
      for (m = 0; m < rotationVectors.columns(); m++) {
        // All pseudo-atoms go into the first chain, one glycine CA per block, with the vector
        // components as x, y, z. blockClusterIds needs an entry for every column.
        Chain chain = pdbcopy.getChains().get(0);
        StringBuilder strb = new StringBuilder();
        
        // format
        strb.append("    ");
        strb.append(String.format("%8.3f", rotationVectors.get(0, m)));
        strb.append(String.format("%8.3f", rotationVectors.get(1, m)));
        strb.append(String.format("%8.3f", rotationVectors.get(2, m)));
        strb.append("     ");
        strb.append(String.format("%6.2f", (double)blockClusterIds[m]));

        ArrayList<Atom> atomlist = new ArrayList<Atom>();
        String chainStr = "A";
        if (containsHbr[m]) {
          chainStr = "B";
        }
        Atom atom = new Atom("ATOM", m + "", "CA", " ", "GLY", chainStr, m + "",
                strb.toString(), rotationVectors.get(0, m), rotationVectors.get(1, m), rotationVectors.get(2, m));
        atom.setCluster(blockClusterIds[m]);
        //this adds the vector atom to the list
        atomlist.add(atom);

        //this creates the amino acid
        chain.aminoAcids.add(new AminoAcid(m + "", "GLY", atomlist, true));

        //This puts the chain back into the PDB file object
        pdbcopy.getChains().set(0, chain);
      }

      writeFile(outvec, pdbcopy);
      
      // write unitvectors
      if (unit_vectors != null) {
        index = 0;
        for (m = 0; m < firstPDB.getChains().size(); m++) {
          Chain chain = pdbcopy.getChains().get(m);
          chain.allAminos = new ArrayList<AminoAcid>();
          chain.aminoAcids = new ArrayList<AminoAcid>();
          pdbcopy.getChains().set(m, chain);
        }
        for (m = 0; m < unit_vectors.columns(); m++) {
          Chain chain = pdbcopy.getChains().get(0);
          StringBuilder strb = new StringBuilder();

          // formatted to 3 decimal places
          strb.append("    ");
          strb.append(String.format("%8.3f", unit_vectors.get(0, m)));
          strb.append(String.format("%8.3f", unit_vectors.get(1, m)));
          strb.append(String.format("%8.3f", unit_vectors.get(2, m)));
          strb.append("     ");
          strb.append(String.format("%6.2f", (double)blockClusterIds[m]));

          ArrayList<Atom> atomlist = new ArrayList<Atom>();
          String chainStr = "A";
          if (containsHbr[m]) {
            chainStr = "B";
          }
          Atom atom = new Atom("ATOM", m + "", "CA", " ", "GLY", chainStr, m + "",
                  strb.toString(), unit_vectors.get(0, m), unit_vectors.get(1, m), unit_vectors.get(2, m));
          atom.setCluster(blockClusterIds[m]);
          atomlist.add(atom);

          chain.aminoAcids.add(new AminoAcid(m + "", "GLY", atomlist, true));
          pdbcopy.getChains().set(0, chain);
        }
        writeFile(outunitvec, pdbcopy);
      }

      // get the rand_points
      index = 0;
      for (m = 0; m < firstPDB.getChains().size(); m++) {
        Chain chain = pdbcopy.getChains().get(m);
        chain.allAminos = new ArrayList<AminoAcid>();
        chain.aminoAcids = new ArrayList<AminoAcid>();
        pdbcopy.getChains().set(m, chain);
      }

      for (m = 0; m < rand_points.columns(); m++) {
        Chain chain = pdbcopy.getChains().get(0);
        StringBuilder strb = new StringBuilder();

        strb.append("    ");
        strb.append(String.format("%8.3f", rand_points.get(0, m)));
        strb.append(String.format("%8.3f", rand_points.get(1, m)));
        strb.append(String.format("%8.3f", rand_points.get(2, m)));
        strb.append("     ");
        strb.append(String.format("%6.2f", (double)blockClusterIds[m]));

        ArrayList<Atom> atomlist = new ArrayList<Atom>();
        String chainStr = "A";
        if (containsHbr[m]) {
          chainStr = "B";
        }
        Atom atom = new Atom("ATOM", m + "", "CA", " ", "GLY", chainStr, m + "",
                strb.toString(), rand_points.get(0, m), rand_points.get(1, m), rand_points.get(2, m));
        atom.setCluster(blockClusterIds[m]);
        atomlist.add(atom);

        chain.aminoAcids.add(new AminoAcid(m + "", "GLY", atomlist, true));
        pdbcopy.getChains().set(0, chain);
      }
      writeFile(outax, pdbcopy);
    }
    writePymolSession(tempDomains, hingeDom);
  }

  /**
   * Create DynDom demarcation report for this run
   *
   * @param clusres Clustering results
   * @return the report text
   */
  private String writeReport(ClusterResults clusres) {
    FileMngr mngr = params.getFiles();
    String outdir = mngr.getBulk_outputFolder();
    StringBuilder sb = new StringBuilder();

    if (outdir == null) {
      outdir = "";
    } else {
      outdir += "//";
    }
    String filename = outdir + mngr.getOutfile_report();

    sb.append("DynDom6D INFORMATION FILE\n");
    sb.append("NOTE: Open ").append(mngr.getOutfile_session()).append(" or colour structure by temperature factor to visualise domains\n");
    sb.append("\n");
    sb.append(line_equals);

    sb.append("DynDom6D input: \n\n");

    sb.append("File name of conformer 1:").append(mngr.getInfile_start()).append(" \n\n");
    sb.append("File name of conformer 2:").append(mngr.getInfile_end()).append(" \n\n");

    sb.append(line_hyphen);

    sb.append("Parameters used to determine dynamic domains: \n");
    sb.append(params.toString());
    sb.append("\n");

    sb.append(line_equals);

    sb.append("DynDom6D output: \n\n");
    sb.append("Number of atoms in both conformations: ").append(prinAxCoordinates.length).append("\n");
    sb.append("Total blocks included for calculating rotation vector: ").append(blocks.size()).append("\n");
    sb.append("Number of dynamic domains: ").append(clusres.getNumClusters()).append("\n");
    sb.append("Number of dynamic domain pairs: ").append(clusres.getDomains().size()).append("\n");

    sb.append(line_equals);

    // The pair sections are written only if at least one domain pair exists.
    if (!clusres.getDomains().isEmpty() || !clusres.getNondomains().isEmpty()) {
      if (clusres.getDomains().isEmpty()) {
        sb.append("There are no domain pairs for which the ratio criterion is satisfied \n");
      } else {
        sb.append("Following is the result of analysis of domain pairs for which the ratio criterion is satisfied\n");
        sb.append(line_equals);
        for (DomainPair dp : clusres.getDomains()) {
          sb.append(buildDomainPairReport(dp));
        }
      }

      sb.append(line_equals);

      if (clusres.getNondomains().isEmpty()) {
        sb.append("The ratio criterion is satisfied for all domain pairs\n");
      } else {
        sb.append("Following is the result of analysis of domain pairs for which the ratio criterion is NOT satisfied\n");
        sb.append(line_equals);
        for (DomainPair dp : clusres.getNondomains()) {
          sb.append(buildDomainPairReport(dp));
        }
      }
      sb.append(line_equals);

    }
    sb.append("End of DynDom6D output");

    GlobalIncludes.writeFile(filename, sb);
    return sb.toString();
  }

  /**
   * Build report for a DynDom domain pair
   *
   * @param dp A DomainPair object
   * @return the report text for this pair
   */
  private String buildDomainPairReport(DomainPair dp) {
    ScrewAxArrowResults scax = dp.getScrewaxisresults();
    StringBuilder sb = new StringBuilder();
    Domain dom1 = dp.getFirstDomain();
    Domain dom2 = dp.getSecondDomain();
    sb.append("First domain: ").append(dom1.getId()).append("(").append(dom1.getColour().getName()).append(")\n");
    sb.append("Size: ").append(dom1.getSize()).append(" atoms\n");
    sb.append("All-atom RMSD on this domain: ").append(String.format("%.3f", dom1.getRmsd())).append("A\n\n");

    sb.append("Second domain: ").append(dom2.getId()).append("(").append(dom2.getColour().getName()).append(")\n");
    sb.append("Size: ").append(dom2.getSize()).append(" atoms\n");
    sb.append("All-atom RMSD on this domain: ").append(String.format("%.3f", dom2.getRmsd())).append("A\n\n");

    sb.append("Ratio of interdomain to intradomain displacement: ").append(String.format("%.3f", scax.getRatio())).append(" \n");
    // Theta is in radians and is shown in degrees.
    sb.append("Angle of rotation: ").append(String.format("%.3f", Math.toDegrees(scax.getTheta()))).append(" \n");
    sb.append("Translation along axis: ").append(String.format("%.3f", scax.getAmptr())).append("A \n");

    // unit vector along the line connecting the centres of mass of both domains
    Vector com1 = dom1.getCentreOfMass();
    Vector com2 = dom2.getCentreOfMass();
    // Points from the second domain's centre of mass to the first's. Dividing by its length makes
    // a unit vector. Example: com1 (3,4,0) and com2 (0,0,0) give length 5 and direction
    // (0.6,0.8,0).
    Vector comline = com1.subtract(com2);
    double rl = Math.sqrt(Math.pow(comline.get(0), 2) + Math.pow(comline.get(1), 2) + Math.pow(comline.get(2), 2));
    comline = comline.divide(rl);

    // angle between the screw axis and the line connecting the centres of mass
    sb.append("Angle between screw axis and line connecting centres of mass: ").append(String.format("%.3f", scax.getAngleToCoMLine(comline))).append(" \n");
    // distance between the screw axis and the line connecting the centres of mass
    sb.append("Distance between screw axis and line connecting centres of mass: ").append(String.format("%.3f", scax.getDistanceToCoMLine(comline, com1))).append("A \n");
    // percentage closure
    sb.append("Percentage closure motion: ").append(String.format("%.3f", scax.getDegreeOfClosure(comline))).append("% \n");
  
    sb.append(line_hyphen);
    return sb.toString();
  }

  /**
   * @return the main results object
   */
  public Results getResults() {
    // Null until run() has reached getBlocks().
    return results;
  }

  /**
   * @return the first conformer
   */
  public PDBFile getFirstPDB() {
    return firstPDB;
  }

  /**
   * @return the second conformer
   */
  public PDBFile getSecondPDB() {
    return secondPDB;
  }

  /**
   * @param firstPDB the firstPDB to set
   */
  public void setFirstPDB(PDBFile firstPDB) {
    this.firstPDB = firstPDB;
  }

  /**
   * @param secondPDB the secondPDB to set
   */
  public void setSecondPDB(PDBFile secondPDB) {
    this.secondPDB = secondPDB;
  }
}
