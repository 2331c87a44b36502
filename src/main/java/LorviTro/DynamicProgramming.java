package LorviTro;

import java.util.ArrayList;

/**
 * Aligns two chains' sequences with a linear gap penalty, and leading and trailing overhangs cost
 * nothing. Residues left unmatched by the traceback are removed by deleteInsertions.
 */
public class DynamicProgramming 
{
    private String fileOne, fileTwo;
    private Chain chainOne, chainTwo;
    /**
     * Indexed [col][row]: the first index runs over chainOne and the second over chainTwo, each
     * one longer than its sequence. Row 0 and column 0 stay 0, so leading gaps are free.
     */
    private int[][] matrix, tracebackmatrix;
    private ScoringMatrix scoring_matrix;
    /**
     * Charged once per gap position, with no separate opening cost.
     */
    private int gapPenalty = 8;
    private boolean aminoAcid;

    public DynamicProgramming(Chain chainOne, Chain chainTwo, String fileOne,
            String fileTwo, boolean aminoAcid)
    {
        this.fileOne = fileOne;
        this.fileTwo = fileTwo;
        this.chainOne = chainOne;
        this.chainTwo = chainTwo;
        int toplength = chainOne.sequence.size() + 1;
        int sidelength = chainTwo.sequence.size() + 1;
        matrix = new int[toplength][sidelength];
        tracebackmatrix = new int[toplength][sidelength];
        
        this.aminoAcid = aminoAcid;
        if (aminoAcid)
            scoring_matrix = new Blosum62();
        else
            scoring_matrix = new Nuc44();
    }
    
    // Do dynamic programming score collection
    public void doDynamicProgramming()
    {
        // row walks chainTwo (matrix[0].length) and col walks chainOne (matrix.length).
        for (int row = 1; row < matrix[0].length; row++)
        {
            // Need to subtract 1 from row becuase we start at row = 1
            // Not row = 0
            int actualRow = row - 1;
            // Note that no matter what, chainTwo is on the side of the 
            // matrix.  So we will stay on one row for the duration of the
            // scoring.
            String chainTwoPro = chainTwo.sequence.get(actualRow);
            // A symbol missing from the hash gives null, and unboxing it throws
            // NullPointerException.
            int chainTwoHashIndex = (Integer)scoring_matrix.hash.get(chainTwoPro);
            for (int col = 1; col < matrix.length; col++)
            {
                // Subtract one because we are starting at col = 1
                // not col = 0
                int actualCol = col - 1;
                String chainOnePro = chainOne.sequence.get(actualCol);
                int chainOneHashIndex 
                            = (Integer)scoring_matrix.hash.get(chainOnePro);
                int chainJoinScore 
                            = scoring_matrix.matrix[chainOneHashIndex]
                                                   [chainTwoHashIndex];

                // The above move keeps the same chainOne position and leaves a chainTwo residue
                // unmatched. The left move leaves a chainOne residue unmatched.
                int aboveScore = matrix[col][actualRow] - gapPenalty;
                int leftScore = matrix[actualCol][row] - gapPenalty;
                int noGapScore = matrix[actualCol][actualRow] + chainJoinScore;
                int topLeftMax = (aboveScore >= leftScore)? aboveScore 
                                                          : leftScore;
                
                // Traceback codes: 3 is diagonal, 2 steps back in chainOne, 1 steps back in
                // chainTwo. Ties favour the diagonal, and 1 beats 2 on a tie only when the
                // diagonal is below both.
                if (noGapScore >= aboveScore)
                {
                    if (noGapScore >= leftScore)
                    {
                        // NO GAP - Go diaganol and up
                        tracebackmatrix[col][row] = 3;
                    }
                    else
                    {
                        // GAP IN Chain ONE - shift up and diaganol
                        tracebackmatrix[col][row] = 2;
                    }
                }
                else if (aboveScore >= leftScore)
                {
                    // GAP IN Chain TWO - along the row (shift positions)
                    tracebackmatrix[col][row] = 1;
                } 
                else
                {
                    tracebackmatrix[col][row] = 2;
                }
                
                // Border traceback cells keep 0, which the traceback treats as no move.
                matrix[col][row] = Math.max(topLeftMax,noGapScore);
            }
        }
    }
    
    public Chain getChainOne()
    {
        return chainOne;
    }
    
    public Chain getChainTwo()
    {
        return chainTwo;
    }
    
    public String getFileOne()
    {
        return fileOne;
    }
    
    public String getFileTwo()
    {
        return fileTwo;
    }
    
    // Find the bounds of the dynamic programming matrix, this gets the starting and ending
    // points.
    public ArrayList<ArrayList<Integer>> doTraceback()
    {
        // Returns [chainOne indices, chainTwo indices] to remove. Each list is strictly
        // descending, so deleteInsertions can remove entries one by one without shifting indices
        // still to come.
        ArrayList<ArrayList<Integer>> eachChain = new ArrayList();
        ArrayList<Integer> chainA = new ArrayList();
        ArrayList<Integer> chainB = new ArrayList();
        
        // Look for the best score along the last column and the last row
        // of the scoring matrix.
        int startrow = tracebackmatrix[0].length - 1;
        int startcol = tracebackmatrix.length -1;
        boolean endrow = false, endcol = false;
        int bestrow = matrix[0].length - 1, bestcol = matrix.length - 1;
        // Scans the last col over rows last..1, then the last row over cols last..1. The strict >
        // keeps the earliest find on ties, starting from the bottom-right cell.
        while (!endrow)
        {
            if (startrow == 1)
                endrow = true;
            if (matrix[startcol][startrow] > matrix[bestcol][bestrow])
            {
                bestrow = startrow; bestcol = startcol;
            }
            startrow--;
        }
        startrow = tracebackmatrix[0].length - 1;
        while (!endcol)
        {
            if (startcol == 1)
                endcol = true;
            if (matrix[startcol][startrow] > matrix[bestcol][bestrow])
            {
                bestrow = startrow; bestcol = startcol;
            }
            startcol--;
        }
        
        // The best cell is always on the last row or the last col, so at most one trailing branch
        // applies. Rows bestrow+1..last map to indices bestrow..last-1: with 5 residues and
        // bestrow 3, indices 4 then 3 are added.
        boolean end = false;
        int row = bestrow;
        int col = bestcol; // the max scored place as the traceback matrix start point
        // If the best position is not in the last row, the trailing rows
        // are unaligned
        if (bestrow != matrix[0].length - 1)
            for (int i = matrix[0].length - 2; i > bestrow - 1; i--)
                chainB.add(new Integer(i));
        // If the best position is not in the last col, the trailing cols
        // are unaligned
        else if (bestcol != matrix.length - 1)
            for (int i = matrix.length - 2; i > bestcol - 1; i--)
                chainA.add(new Integer(i));
        // end is set before the step. At row 0 or col 0 the traceback cell is 0, so no move is
        // made and the loop exits.
        while (!end)
        {
            if (row == 0 || col == 0)
                end = true;
            // Top left - diagonal
            if (tracebackmatrix[col][row] == 3)
            {
                col--; row--;
            }
            // Positional shift - PUT GAPS IN chainA - row data is shifted up and to the left
            else if (tracebackmatrix[col][row] == 2)
            {
                // Decrement first, because column col holds chainOne index col-1.
                col--;
                chainA.add(new Integer(col));
            }
            // Row shift - PUT GAPS IN chainB - row data is shifted along the current row
            else if (tracebackmatrix[col][row] == 1)
            {
                row--;
                chainB.add(new Integer(row));
            }
        }
        // Add the beginning shifts, once either row or col is at 0,
        // add whatever is left in the other direction.   
        if (row != 0)
        {
            // Record the removed elements that are on the top of the two chains
            for (int i = row - 1; i >= 0; i--)
                chainB.add(new Integer(i));
        }
        else if (col != 0)
            for (int i = col - 1; i >= 0; i--)
                chainA.add(new Integer(i));
        // At most one of row and col was nonzero above, and rows 1..row map to indices row-1..0.
        eachChain.add(chainA);
        eachChain.add(chainB);
        return eachChain;
    }
    
    public String deleteInsertions(ArrayList<ArrayList<Integer>> eachChain)
    {
        ArrayList<Integer> chainA = eachChain.get(0);
        ArrayList<Integer> chainB = eachChain.get(1);
        
        StringBuilder strb = new StringBuilder();
        strb.append("AMINO ACID REMOVAL, CHAIN ");
        strb.append(chainOne.chainID);
        strb.append("\n\n");
        strb.append("SEQ1 = ");
        strb.append(fileOne);
        strb.append(", SEQ2 = ");
        strb.append(fileTwo);
        strb.append("\n\n");
        
        strb.append("SEQ1 - REMOVED\n");
        // Depends on the descending order. Each index is also applied to allAminos and to
        // aminoAcids or nonAminos, so those lists must line up with sequence.
        for (Integer eachInt : chainA)
        {
            // The symbol and its reference are joined with no separator.
            strb.append(chainOne.sequence.get(eachInt.intValue()));
            strb.append(chainOne.sequenceRef.get(eachInt.intValue()));
            strb.append("\n");
            
            // intValue() selects remove(int), which removes by position. remove(Integer) would
            // instead search for an equal element.
            chainOne.sequence.remove(eachInt.intValue());
            chainOne.sequenceRef.remove(eachInt.intValue());
            chainOne.allAminos.remove(eachInt.intValue());
            // In a chain without amino acids, nonAminos is the allAminos list itself
            // (Chain.addNonAminos), so the residue is already gone from it.
            if (aminoAcid)
                chainOne.aminoAcids.remove(eachInt.intValue());
            else if (chainOne.nonAminos != chainOne.allAminos)
                chainOne.nonAminos.remove(eachInt.intValue());
        }
        
        strb.append("END SEQ1 - REMOVED\n\n");
        strb.append("SEQ2 - REMOVED\n");
        
        for (Integer eachInt : chainB)
        {
            strb.append(chainTwo.sequence.get(eachInt.intValue()));
            strb.append(chainTwo.sequenceRef.get(eachInt.intValue()));
            strb.append("\n");
            
            chainTwo.sequence.remove(eachInt.intValue());
            chainTwo.sequenceRef.remove(eachInt.intValue());
            chainTwo.allAminos.remove(eachInt.intValue());
            if (aminoAcid)
                chainTwo.aminoAcids.remove(eachInt.intValue());
            else if (chainTwo.nonAminos != chainTwo.allAminos)
                chainTwo.nonAminos.remove(eachInt.intValue());
        }
        
        strb.append("END SEQ2 - REMOVED\n\n");
        
        return strb.toString();
    }
    
    public void printMatrix()
    {
        StringBuilder strb = new StringBuilder();
        // Printed transposed: each output line is one chainTwo position, and each column is one
        // chainOne position.
        for (int i = 0; i < matrix[0].length; i++)
        {
            for (int j = 0; j < matrix.length; j++)
            {
                strb.append(matrix[j][i]);
                strb.append("  ");
            }
            strb.append("\n");
        }
        System.out.print(strb.toString());
    }
    
    public void printTracebackMatrix()
    {
        StringBuilder strb = new StringBuilder();
        for (int i = 0; i < tracebackmatrix[0].length; i++)
        {
            for (int j = 0; j < tracebackmatrix.length; j++)
            {
                strb.append(tracebackmatrix[j][i]);
                strb.append("  ");
            }
            strb.append("\n");
        }
        System.out.print(strb.toString());
    }
}
