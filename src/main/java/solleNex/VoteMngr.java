package solleNex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Turns per-block cluster choices into per-atom domain ids by majority vote, then groups the atoms
 * into Domain objects.
 */
public class VoteMngr {

	private final double[][] startCoordinates;
	private final double[][] endCoordinates;
	private final int[] residues;
	private int[] residueDomains;
	private ArrayList<Integer>[] all_indices;
	private double[] residueConfidence;
	private double[] atomConfidence;
	private final ArrayList<Block> blocks;
	private int[] atomClusterIds;
	private ArrayList<Domain> domains;
	private Parameters params;

	public VoteMngr( double[][] startCoordinates, double[][] endCoordinates, int[] residues, ArrayList<Block> blocks,
			Parameters params ) {
		this.startCoordinates = startCoordinates;
		this.endCoordinates = endCoordinates;
		this.residues = residues;
		this.blocks = blocks;
		this.domains = new ArrayList<Domain>();
		this.residueDomains = null;
		this.params = params;
	}

	/**
	 * Get the number of votes cast for the atom with the most votes
	 */
	private int getMaxVotes( ArrayList<Vote> votes ) {
		// An empty list gives 0.
		int maxVotes = 0;
		for (int i = 0; i < votes.size(); i++) {
			int thisVotes = votes.get( i ).getVotes().size();
			if (thisVotes > maxVotes) {
				maxVotes = thisVotes;
			}
		}
		return maxVotes;
	}

	public int[] holdVotes( int k, int[] blockClusterIds ) {
		// each block votes on to which cluster it wants all its atoms to belong to
		// (because k-means only clusters the centroid of the block and not all atoms)

		// atom assignments are individually updated as opposed to being block-based
		atomClusterIds = new int[startCoordinates.length];
		atomConfidence = new double[startCoordinates.length];
		ArrayList<Vote> votes = new ArrayList<Vote>();
		for (int i = 0; i < atomClusterIds.length; i++) {
			votes.add( new Vote() );
		}

		for (int i = 0; i < blockClusterIds.length; i++) {
			// Block i must be the block that blockClusterIds[i] was computed for. The two are
			// matched by index only.
			Block block = blocks.get( i );
			ArrayList<Integer> indices = block.getAtmList();
			// cycle over each atom in the block applying the vote of the block
			for (Integer ind : indices) {
				// the +1 means that we are making domain names 1-n not 0-(n-1)
				votes.get( ind ).vote( blockClusterIds[i] + 1 );
			}
		}

		// Now each atom must vote for the list of closest centroids
		// and we will take the majority vote to choose
		// this will be it's block allocation, OR a "k+1" block (i.e. un-allocated block)

		for (int i = 0; i < atomClusterIds.length; i++) {

			// An atom that lies in no block gets no votes, so its mode comes back as 0 from the
			// empty VoteResults.
			Vote vote = votes.get( i );
			VoteResults vr = vote.modeVote( false );
			int tempClusterId = vr.getModeVote();

			// can't be confident if didnt get any votes...
			if(vote.getVotes().isEmpty()){
				atomConfidence[i] = 0;
			} else {
				// Share of the atom's votes that went to the winner. Example: 3 of 4 blocks agree,
				// so confidence is 0.75.
				atomConfidence[i] = vr.getNumMostVotes() / (double) vote.getVotes().size();
			}
			// Atoms under the threshold get id k+1, one past the last builder, so they join no
			// domain. With a threshold of 0.0 nothing falls below it, and unvoted atoms keep id 0.
			if ( atomConfidence[i] < params.getConfidenceThreshold() ) {
				tempClusterId = k + 1; // for doing this vote here we can eliminate restrain factor and smooth
			}
			atomClusterIds[i] = tempClusterId;
		}

		// Make the domain objects, prior to refining by eliminating
		// motion-restrained atoms and smoothing the block allocations

		ArrayList<DomainBuilder> provdomainbuilders = new ArrayList<DomainBuilder>();
		domains = new ArrayList<Domain>();

		// +1 because we will have one vote for pt where nothing qualifies (may be a loop)
		for (int j = 0; j <= k; j++) {
			// Builders 0 to k. Builder j collects the atoms whose id is j, so builder 0 only gets
			// atoms whose mode came out as 0.
			DomainBuilder builder = new DomainBuilder( j );
			provdomainbuilders.add( builder );
		}

		for (int j = 0; j < startCoordinates.length; j++) {
			// Ids above k, the unallocated ones, go into no builder.
			if ( atomClusterIds[j] <= k ) {
				provdomainbuilders.get( atomClusterIds[j] ).addSet( startCoordinates[j], endCoordinates[j], j );
			}
		}

		// build the domains
		for (int j = 0; j <= k; j++) {
			// domains is indexed by id, so domains.get(j) holds the atoms assigned id j.
			domains.add( provdomainbuilders.get( j ).build() );
		}

		// smoothing method not implemented here since block numbers refer to blocks
		// and not to individual atoms so don't bother
		smooth();
		return atomClusterIds;
	}

	/**
	 * The residues argument, one entry per atom, hides the field of the same name. Residue ids
	 * index arrays sized by the number of distinct ids, so they must run from 0 to n-1 without
	 * gaps.
	 */
	public int[] holdVotes( int k, int[] blockClusterIds, int[] residues ) {
		// NOTE THIS IS VOTING FOR RESIDUES!
		// each block votes on to which cluster it wants all its residues to belong to
		// (because k-means only clusters the centroid of the block
		// so the block vote is applied to all residues in the block)

		// atom assignments are individually updated as opposed to being block-based

		// make sure we only have one datapoint per residue
		Set<Integer> unq_res = new HashSet<Integer>();
		for (int b = 0; b < residues.length; b++) {
			unq_res.add( residues[b] );
		}

		residueDomains = new int[unq_res.size()];
		residueConfidence = new double[unq_res.size()];
		atomClusterIds = new int[startCoordinates.length];
		atomConfidence = new double[startCoordinates.length];

		ArrayList<Vote> votes = new ArrayList<Vote>();
		for (int i = 0; i < residueConfidence.length; i++) {
			votes.add( new Vote() );
		}

		for (int i = 0; i < blockClusterIds.length; i++) {
			Block block = blocks.get( i );
			// Each atom votes for its residue, so a residue gets one vote for every one of its
			// atoms in the block. Residues with more atoms therefore weigh more.
			ArrayList<Integer> indices = block.getAtmList();
			// cycle over each atom in the block applying the vote of the block
			for (Integer ind : indices) {
				// the +1 means that we are making domain names 1-n not 0-(n-1)
				votes.get( residues[ind] ).vote( blockClusterIds[i] + 1 );
			}
		}

		// Now each residue must vote for the list of closest centroids
		// and we will take the majority vote to choose
		// this will be it's block allocation, OR a "k+1" block (i.e. un-allocated block)
		for (int i = 0; i < residueConfidence.length; i++) {

			Vote vote = votes.get( i );
			VoteResults vr = vote.modeVote( false );
			int tempResDomain = vr.getModeVote();

			// can't be confident if didnt get any votes...
			if(vote.getVotes().isEmpty()){
				residueConfidence[i] = 0;
			} else {
				// Same confidence rule as the atom overload, counted over all the atom votes the
				// residue received.
				residueConfidence[i] = vr.getNumMostVotes() / (double) vote.getVotes().size();
			}
			if ( residueConfidence[i] < params.getConfidenceThreshold() ) {
				tempResDomain = k + 1; // for doing this vote here we can eliminate restrain factor and smooth
			}
			residueDomains[i] = tempResDomain;
		}

		// assign the residue domain id/confidence to all atoms in that residue
		for (int i = 0; i < residues.length; i++) {
			// Every atom inherits its residue's id and confidence. residues must not be longer
			// than the coordinate arrays.
			atomClusterIds[i] = residueDomains[residues[i]];
			atomConfidence[i] = residueConfidence[residues[i]];
		}

		// Make the domain objects, prior to refining by eliminating
		// motion-restrained residues and smoothing the block allocations

		ArrayList<DomainBuilder> provdomainbuilders = new ArrayList<DomainBuilder>();
		domains = new ArrayList<Domain>();

		// +1 because we will have one vote for pt where nothing qualifies (may be a loop)
		for (int j = 0; j <= k; j++) {
			DomainBuilder builder = new DomainBuilder( j );
			provdomainbuilders.add( builder );
		}

		for (int j = 0; j < startCoordinates.length; j++) {
			if ( atomClusterIds[j] <= k ) {
				provdomainbuilders.get( atomClusterIds[j] ).addSet( startCoordinates[j], endCoordinates[j], j );
			}
		}

		// build the domains
		for (int j = 0; j <= k; j++) {
			domains.add( provdomainbuilders.get( j ).build() );
		}

		// smoothing method not implemented here since block numbers refer to blocks
		// and not to individual atoms so don't bother
		smooth();
		return atomClusterIds;
	}

	/**
	 * Null until one of the holdVotes overloads runs.
	 */
	public double[] getAtomConfidence() {
		return atomConfidence;
	}

	/**
	 * @return the domains
	 */
	public ArrayList<Domain> getDomains() {
		return domains;
	}

	/**
	 * @return the atom cluster ids
	 */
	public int[] getAtomClusterIds() {
		return atomClusterIds;
	}

	/**
	 * Smoothing of the block allocations; currently does nothing
	 */
	private void smooth() {
	}

	/**
	 * @return the residueDomains
	 */
	public int[] getResidueDomains() {
		// Only the residue overload assigns this. It is null until that runs, and the atom
		// overload leaves any earlier value in place.
		return residueDomains;
	}

	/**
	 * @return the residues
	 */
	public int[] getResidues() {
		return residues;
	}

	/**
	 * @return the residueConfidence
	 */
	public double[] getResidueConfidence() {
		return residueConfidence;
	}

	/**
	 * @return the all_indices
	 */
	public ArrayList<Integer>[] getAll_indices() {
		return all_indices;
	}

}
