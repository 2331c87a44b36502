/*
 * Gathers integer ballots, then picks the most frequent value. modeVote sorts the shared list in
 * place.
 */
package solleNex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Vote {

	private final ArrayList<Integer> votes;

	public Vote() {
		votes = new ArrayList<Integer>();
	}

	public void vote( int voteCast ) {
		votes.add( voteCast );
	}

	public ArrayList<Integer> getVotes() {
		return votes;
	}

	/**
	 * Decide which is the majority vote.
	 * 
	 * @param ignoreZeros
	 *            skip votes that are zero or negative
	 */
	public VoteResults modeVote(boolean ignoreZeros) {
		if (votes.size() > 0) {

			// Sorting puts equal votes next to each other, so one pass can count runs. Because of
			// the strict ">" below, the smallest value wins a tie. For example, [2,1,2,3,1]
			// becomes [1,1,2,2,3], which gives mode 1 with 2 votes.
			Collections.sort( votes );

			int mostVotes = -1;
			int numMostVotes = 0;
			int numCurrentVotes = 0;
			int currentVotes = -1;

			for (Integer i: votes) {
				if(i <= 0 && ignoreZeros){
					continue;
				}
				if (i == currentVotes) {
					numCurrentVotes++;
				} else {
					currentVotes = i;
					numCurrentVotes = 1;
				}

				if (numCurrentVotes > numMostVotes) {
					mostVotes = currentVotes;
					numMostVotes = numCurrentVotes;
				}
			}
			// Counted from the full list, so votes skipped by ignoreZeros still count as distinct
			// values. In the example above this count is 3.
			Set<Integer> uniqueVotes = new HashSet<Integer>( votes );
			return new VoteResults( mostVotes, numMostVotes, uniqueVotes.size() );
		}
		return new VoteResults();
	}

}
