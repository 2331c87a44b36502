/*
 * Pairs one fixed domain with a list of moving domains.
 */
package solleNex;

import LorviTro.PDBDomain;

import java.util.ArrayList;

public class Results {

	private PDBDomain fixedDomain;
	private ArrayList<PDBDomain> movingDomains;

}
