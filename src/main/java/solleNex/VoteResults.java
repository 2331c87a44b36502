/*
 * Result of a mode vote. The no-argument constructor sets all three counts to zero, and modeVote
 * returns it when there were no votes at all.
 */
package solleNex;

public class VoteResults {

	private int numMostVotes;
	private int modeVote;
	private int numUniqueVotes;

	public VoteResults() {
		numMostVotes = 0;
		modeVote = 0;
		numUniqueVotes = 0;
	}

	public VoteResults( int modeVote, int numMostVotes, int numUniqueVotes ) {
		this.modeVote = modeVote;
		this.numMostVotes = numMostVotes;
		this.numUniqueVotes = numUniqueVotes;
	}

	public int getModeVote() {
		return modeVote;
	}

	public int getNumMostVotes() {
		return numMostVotes;
	}

	/**
	 * Gets the number of different votes
	 */
	public int getNumUniqueVotes() {
		return numUniqueVotes;
	}

}
