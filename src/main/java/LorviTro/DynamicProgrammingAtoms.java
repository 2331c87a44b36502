/*
 * Aligns two atom-name lists from one amino acid in each of two chains, then removes the atoms
 * that do not line up and logs each removal. doDynamicProgramming fills a score matrix and a move
 * matrix: a match scores 10, a mismatch 0 and each gap costs gapPenalty. doTraceback reads the
 * move matrix back into index lists of unpaired atoms, which deleteInsertions takes as input.
 * deleteConflicts then removes atoms that are paired by position but differ by name. Both delete
 * methods write into shared builders that getActionReport joins.
 */
package LorviTro;

import java.util.ArrayList;

public class DynamicProgrammingAtoms {

    /**
     * Subtracted for each step that skips an atom. Row 0 and column 0 are never filled with
     * penalties, so skipping leading atoms costs nothing, while trailing skips are charged because
     * the traceback starts at the far corner.
     */
    int gapPenalty = 1;
    /**
     * Indexed [col][row]: the first index walks atomsOne and the second walks atomsTwo. Index 0 in
     * either stands for the empty prefix and stays 0.
     */
    public int[][] matrix;
    /**
     * Same shape as matrix and holds the move codes. The boundary cells keep Java's default 0, and
     * that value is what halts doTraceback.
     */
    public int[][] tracebackmatrix;
    public ArrayList<String> atomsOne, atomsTwo;
    /**
     * Parallel to the atom-name lists and used only to print atom numbers in insertion lines.
     */
    public ArrayList<Integer> atomsOneIndex, atomsTwoIndex;
    /**
     * Used only for the amino acid ID and name printed in insertion lines.
     */
    Chain chainOneRef, chainTwoRef;
    /**
     * Report text builds up across calls, and nothing here clears it.
     */
    StringBuilder insStrb, confStrb;
    public String fileOne, fileTwo;

    public DynamicProgrammingAtoms(ArrayList<String> atomsOne, ArrayList<String> atomsTwo, ArrayList<Integer> atomsOneIndex, ArrayList<Integer> atomsTwoIndex, Chain chainOneRef, Chain chainTwoRef, String fileOne, String fileTwo) {
        this.atomsOne = atomsOne;
        this.atomsTwo = atomsTwo;
        this.atomsOneIndex = atomsOneIndex;
        this.atomsTwoIndex = atomsTwoIndex;
        // Each side gets one extra slot for the empty prefix, so 3 and 2 atoms give a 4 by 3
        // matrix.
        int toplength = atomsOne.size() + 1;
        int sidelength = atomsTwo.size() + 1;
        matrix = new int[toplength][sidelength];
        tracebackmatrix = new int[toplength][sidelength];
        this.chainOneRef = chainOneRef;
        this.chainTwoRef = chainTwoRef;
        this.fileOne = fileOne;
        this.fileTwo = fileTwo;
        insStrb = new StringBuilder();
        confStrb = new StringBuilder();
    }

    public void doDynamicProgramming() {
        String chainTwoAtom, chainOneAtom;
        int chainJoinScore;
        // The outer loop walks atomsTwo and the inner loop walks atomsOne, so each cell's
        // diagonal, above and left neighbours are filled before the cell itself. Cell (col,row)
        // compares atomsOne[col-1] with atomsTwo[row-1].
        for (int row = 1; row < matrix[0].length; row++) {
            int actualRow = row - 1;
            chainTwoAtom = atomsTwo.get(actualRow);
            for (int col = 1; col < matrix.length; col++) {
                int actualCol = col - 1;
                chainOneAtom = atomsOne.get(actualCol);
                if (chainOneAtom.equals(chainTwoAtom)) {
                    chainJoinScore = 10;
                } else {
                    chainJoinScore = 0;
                }
                // A gap step scores its neighbour less the gapPenalty, e.g. a neighbour of 10
                // gives 9.
                int aboveScore = matrix[col][actualRow] - gapPenalty;
                // Coming from the left means atomsOne[actualCol] is left unpaired.
                int leftScore = matrix[actualCol][row] - gapPenalty;
                int noGapScore = matrix[actualCol][actualRow] + chainJoinScore;
                int topLeftMax = Math.max(aboveScore, leftScore);
                // 3 = diagonal, 2 = gap in chain two (step left), 1 = gap in chain one (step up)
                if (noGapScore >= aboveScore) {
                    if (noGapScore >= leftScore) {
                        tracebackmatrix[col][row] = 3;
                    } else {
                        tracebackmatrix[col][row] = 2;
                    }
                } else {
                    if (aboveScore >= leftScore) {
                        tracebackmatrix[col][row] = 1;
                    } else {
                        tracebackmatrix[col][row] = 2;
                    }
                }
                matrix[col][row] = Math.max(topLeftMax, noGapScore);
            }
        }
    }

    /**
     * Starts at the bottom-right cell and follows the move codes back to an edge. Each left step
     * records the skipped atomsOne index in the first list, and each up step records the atomsTwo
     * index in the second. Both lists come out in descending order, which deleteInsertions relies
     * on. Example: atomsOne N,CA,C and atomsTwo N,C give the path 3,2,3, so the result is
     * [[1],[]], with CA unpaired.
     */
    public ArrayList<ArrayList<Integer>> doTraceback() {
        ArrayList<ArrayList<Integer>> eachChain = new ArrayList<ArrayList<Integer>>();
        ArrayList<Integer> chainA = new ArrayList<Integer>();
        ArrayList<Integer> chainB = new ArrayList<Integer>();
        int startrow = tracebackmatrix[0].length - 1;
        int startcol = tracebackmatrix.length - 1;
        int bestrow = startrow;
        int bestcol = startcol;
        boolean end = false;
        int row = bestrow;
        int col = bestcol;
        if (bestrow != matrix[0].length - 1) {
            for (int i = matrix[0].length - 2; i > bestrow - 1; i--) {
                chainB.add(new Integer(i));
            }
        } else if (bestcol != matrix.length - 1) {
            for (int i = matrix.length - 2; i > bestcol - 1; i--) {
                chainA.add(new Integer(i));
            }
        }
        // After an edge is reached the loop runs once more, but boundary cells hold 0, so no move
        // is made and the loop ends.
        while (!end) {
            if (row == 0 || col == 0) {
                end = true;
            }
            if (tracebackmatrix[col][row] == 3) {
                col--;
                row--;
            } else if (tracebackmatrix[col][row] == 2) {
                col--;
                chainA.add(new Integer(col));
            } else if (tracebackmatrix[col][row] == 1) {
                row--;
                chainB.add(new Integer(row));
            }
        }
        // Whatever is left of the other sequence has no partner, so it is added with the highest
        // index first.
        if (row != 0) {
            for (int i = row - 1; i >= 0; i--) {
                chainB.add(new Integer(i));
            }
        } else if (col != 0) {
            for (int i = col - 1; i >= 0; i--) {
                chainA.add(new Integer(i));
            }
        }
        eachChain.add(chainA);
        eachChain.add(chainB);
        return eachChain;
    }

    /**
     * For the amino acid at aminoAcidIndex in each chain, removes the atoms listed by doTraceback
     * and logs each one. Positions in atomsOne and atomsTwo are used directly as positions in that
     * amino acid's atomSeq, pureAtoms and atomSeqIndex lists. Because the lists arrive in
     * descending order, a removal never shifts a position still waiting to be removed.
     */
    public ArrayList<Chain> deleteInsertions(ArrayList<ArrayList<Integer>> eachChain, Chain chainOne, Chain chainTwo, int aminoAcidIndex) {
        ArrayList<Integer> chainADel = eachChain.get(0);
        ArrayList<Integer> chainBDel = eachChain.get(1);
        boolean stop = false;
        AminoAcid realAmino = chainOne.allAminos.get(aminoAcidIndex);
        for (Integer eachInt : chainADel) {
            insStrb.append(fileOne);
            insStrb.append("  Chain: ");
            insStrb.append(chainOne.chainID);
            insStrb.append("  Amino: ");
            // The amino acid label comes from the reference chain, and the atom label from
            // atomsOne and atomsOneIndex at the same position.
            insStrb.append(chainOneRef.allAminos.get(aminoAcidIndex).getAminoAcidID());
            insStrb.append(" ");
            insStrb.append(chainOneRef.allAminos.get(aminoAcidIndex).getAminoAcidName());
            insStrb.append("  Atom: ");
            insStrb.append(atomsOne.get(eachInt));
            insStrb.append(" ");
            insStrb.append(atomsOneIndex.get(eachInt));
            insStrb.append(" - INSERTION\n");

            realAmino.getAtomSeq().remove((int) eachInt);
            realAmino.getPureAtoms().remove((int) eachInt);
            // atomSeqIndex gives where this sequence entry starts in getAtoms(). The consecutive
            // getAtoms() entries from there that share its atomID are removed together.
            int realIndex = realAmino.getAtomSeqIndex().get(eachInt);
            String atomForDeletion = realAmino.getAtoms().get(realIndex).atomID;
            ArrayList<Integer> deleteFromAtoms = new ArrayList<Integer>();
            // Example: atomSeqIndex [0,1,3,4] and eachInt 1 collect getAtoms() positions 1 and 2.
            // Both are removed, the later entries drop by 2 and entry 1 is dropped, which leaves
            // [0,1,2].
            while (!stop) {
                if (realAmino.getAtoms().size() > realIndex && realAmino.getAtoms().get(realIndex).atomID.equals(atomForDeletion)) {
                    deleteFromAtoms.add(realIndex);
                } else {
                    stop = true;
                }
                realIndex++;
            }
            stop = false;
            // Removal runs from the highest collected position down so the others stay valid. Each
            // removal moves every later atomSeqIndex entry back by one.
            for (int i = deleteFromAtoms.size() - 1; i >= 0; i--) {
                realAmino.getAtoms().remove((int) deleteFromAtoms.get(i));
                for (int d = eachInt + 1; d < realAmino.getAtomSeqIndex().size(); d++) {
                    realAmino.getAtomSeqIndex().set(d, new Integer(realAmino.getAtomSeqIndex().get(d).intValue() - 1));
                }
            }
            // This entry is dropped last because the shift above starts at eachInt+1 and skips it.
            realAmino.getAtomSeqIndex().remove((int) eachInt);
        }
        chainOne.allAminos.set(aminoAcidIndex, realAmino);
        realAmino = chainTwo.allAminos.get(aminoAcidIndex);
        for (Integer eachInt : chainBDel) {
            insStrb.append(fileTwo);
            insStrb.append("  Chain: ");
            insStrb.append(chainTwo.chainID);
            insStrb.append("  Amino: ");
            insStrb.append(chainTwoRef.allAminos.get(aminoAcidIndex).getAminoAcidID());
            insStrb.append(" ");
            insStrb.append(chainTwoRef.allAminos.get(aminoAcidIndex).getAminoAcidName());
            insStrb.append("  Atom: ");
            insStrb.append(atomsTwo.get(eachInt));
            insStrb.append(" ");
            insStrb.append(atomsTwoIndex.get(eachInt));
            insStrb.append(" - INSERTION\n");

            realAmino.getAtomSeq().remove((int) eachInt);
            realAmino.getPureAtoms().remove((int) eachInt);
            int realIndex = realAmino.getAtomSeqIndex().get(eachInt);
            String atomForDeletion = realAmino.getAtoms().get(realIndex).atomID;
            ArrayList<Integer> deleteFromAtoms = new ArrayList<Integer>();
            while (!stop) {
                if (realAmino.getAtoms().size() > realIndex && realAmino.getAtoms().get(realIndex).atomID.equals(atomForDeletion)) {
                    deleteFromAtoms.add(realIndex);
                } else {
                    stop = true;
                }
                realIndex++;
            }
            // Here the entry is removed before the shift, so the shift starts at eachInt, which
            // now holds the following entry. The result matches chain one's handling.
            realAmino.getAtomSeqIndex().remove((int) eachInt);
            stop = false;
            for (int i = deleteFromAtoms.size() - 1; i >= 0; i--) {
                realAmino.getAtoms().remove((int) deleteFromAtoms.get(i));
                for (int d = eachInt; d < realAmino.getAtomSeqIndex().size(); d++) {
                    realAmino.getAtomSeqIndex().set(d, new Integer(realAmino.getAtomSeqIndex().get(d).intValue() - 1));
                }
            }
        }
        chainTwo.allAminos.set(aminoAcidIndex, realAmino);
        ArrayList<Chain> returnedChains = new ArrayList<Chain>();
        returnedChains.add(chainOne);
        returnedChains.add(chainTwo);
        return returnedChains;
    }

    /**
     * Removes atoms whose names differ at the same position in the two amino acids' sequences,
     * deleting the matching atomSeqIndex and getAtoms() entries just as deleteInsertions does. It
     * writes one report block per amino acid that has any conflict.
     */
    public ArrayList<Chain> deleteConflicts(Chain chainOne, Chain chainTwo, int aminoAcidIndex) {
        ArrayList<String> seq1 = chainOne.allAminos.get(aminoAcidIndex).getAtomSeq();
        ArrayList<String> seq2 = chainTwo.allAminos.get(aminoAcidIndex).getAtomSeq();
        AminoAcid realAminoOne = chainOne.allAminos.get(aminoAcidIndex);
        AminoAcid realAminoTwo = chainTwo.allAminos.get(aminoAcidIndex);
        boolean stop = false;
        StringBuilder strb = new StringBuilder();
        // Walking backwards means a removal at i leaves every lower position unchanged. Chain
        // two's sequence must have at least as many entries as chain one's, or the get call
        // throws.
        for (int i = seq1.size() - 1; i >= 0; i--) {
            if (!seq1.get(i).equals(seq2.get(i))) {
                strb.append(fileOne);
                strb.append("/");
                strb.append(fileTwo);
                strb.append("  Chains: ");
                strb.append(chainOne.chainID);
                strb.append("/");
                strb.append(chainTwo.chainID);
                strb.append("  Atoms: ");
                // Logged before any removal, because the atomSeqIndex and atomSeq entries at i are
                // deleted below.
                strb.append(chainOne.allAminos.get(aminoAcidIndex).getAtomSeqIndex().get(i));
                strb.append("/");
                strb.append(chainTwo.allAminos.get(aminoAcidIndex).getAtomSeqIndex().get(i));
                strb.append(" ");
                strb.append(chainOne.allAminos.get(aminoAcidIndex).getAtomSeq().get(i));
                strb.append("/");
                strb.append(chainTwo.allAminos.get(aminoAcidIndex).getAtomSeq().get(i));
                strb.append(" - CONFLICT\n");

                realAminoOne.getAtomSeq().remove(i);
                realAminoOne.getPureAtoms().remove(i);

                realAminoTwo.getAtomSeq().remove(i);
                realAminoTwo.getPureAtoms().remove(i);

                int realIndexOne = realAminoOne.getAtomSeqIndex().get(i);
                int realIndexTwo = realAminoTwo.getAtomSeqIndex().get(i);
                String atomForDeletionOne = realAminoOne.getAtoms().get(realIndexOne).atomID;
                String atomForDeletionTwo = realAminoTwo.getAtoms().get(realIndexTwo).atomID;
                ArrayList<Integer> deleteFromAtomsOne = new ArrayList<Integer>();
                ArrayList<Integer> deleteFromAtomsTwo = new ArrayList<Integer>();
                // Unlike deleteInsertions, this loop advances the index only on a match.
                while (!stop) {
                    if (realAminoOne.getAtoms().size() > realIndexOne && realAminoOne.getAtoms().get(realIndexOne).atomID.equals(atomForDeletionOne)) {
                        deleteFromAtomsOne.add(realIndexOne);
                        realIndexOne++;
                    } else {
                        stop = true;
                    }
                }
                stop = false;
                while (!stop) {
                    if (realAminoTwo.getAtoms().size() > realIndexTwo && realAminoTwo.getAtoms().get(realIndexTwo).atomID.equals(atomForDeletionTwo)) {
                        deleteFromAtomsTwo.add(realIndexTwo);
                        realIndexTwo++;
                    } else {
                        stop = true;
                    }
                }
                stop = false;
                // The entries at i are removed before shifting, so the shift from d = i adjusts
                // the entries that followed.
                realAminoOne.getAtomSeqIndex().remove(i);
                realAminoTwo.getAtomSeqIndex().remove(i);
                int j;
                for (j = deleteFromAtomsOne.size() - 1; j >= 0; j--) {
                    realAminoOne.getAtoms().remove((int) deleteFromAtomsOne.get(j));
                    for (int d = i; d < realAminoOne.getAtomSeqIndex().size(); d++) {
                        realAminoOne.getAtomSeqIndex().set(d, new Integer(realAminoOne.getAtomSeqIndex().get(d).intValue() - 1));
                    }
                }
                for (j = deleteFromAtomsTwo.size() - 1; j >= 0; j--) {
                    realAminoTwo.getAtoms().remove((int) deleteFromAtomsTwo.get(j));
                    for (int d = i; d < realAminoTwo.getAtomSeqIndex().size(); d++) {
                        realAminoTwo.getAtomSeqIndex().set(d, new Integer(realAminoTwo.getAtomSeqIndex().get(d).intValue() - 1));
                    }
                }
                chainOne.allAminos.set(aminoAcidIndex, realAminoOne);
                chainTwo.allAminos.set(aminoAcidIndex, realAminoTwo);
            }
        }

        // Amino acids without conflicts add nothing, and each non-empty block is followed by a
        // blank line.
        if (!strb.toString().equals("")) {
            confStrb.append(strb.toString());
            confStrb.append("\n");
        }
        ArrayList<Chain> returnedChains = new ArrayList<Chain>();
        returnedChains.add(chainOne);
        returnedChains.add(chainTwo);
        return returnedChains;
    }

    /**
     * Prints one text line per atomsTwo position with atomsOne across, so it shows the matrix with
     * its indices swapped from [col][row].
     */
    public void printMatrix() {
        StringBuilder strb = new StringBuilder();
        for (int i = 0; i < matrix[0].length; i++) {
            for (int j = 0; j < matrix.length; j++) {
                strb.append(matrix[j][i]);
                strb.append("  ");
            }
            strb.append("\n");
        }
        System.out.print(strb.toString());
    }

    public void printTracebackMatrix() {
        StringBuilder strb = new StringBuilder();
        for (int i = 0; i < tracebackmatrix[0].length; i++) {
            for (int j = 0; j < tracebackmatrix.length; j++) {
                strb.append(tracebackmatrix[j][i]);
                strb.append("  ");
            }
            strb.append("\n");
        }
        System.out.print(strb.toString());
    }

    /**
     * Insertion lines always come before conflict blocks, whatever order the delete methods were
     * called in.
     */
    public String getActionReport() {
        return insStrb.toString() + confStrb.toString();
    }
}
