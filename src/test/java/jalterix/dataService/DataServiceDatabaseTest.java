/*
 * Tests the lists that DataServiceDatabase derives after setOptTierRatioList is given opt and
 * original tier ratio lists. Its state is static, so each test starts with a set call. Lists
 * compare in order by tier and value.
 */
package jalterix.dataService;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import dataServiceCode.TierValueEntry;

public class DataServiceDatabaseTest {

	/**
	 * Reads the arguments in tier, value pairs: list(1, 60, 3, 40) gives (1,60),(3,40); an odd
	 * count would throw at tierValues[i + 1].
	 */
	private static ArrayList<TierValueEntry> list(int... tierValues) {
		ArrayList<TierValueEntry> list = new ArrayList<TierValueEntry>();
		for(int i = 0; i < tierValues.length; i += 2) {
			list.add(new TierValueEntry(tierValues[i], tierValues[i + 1]));
		}
		return list;
	}

	/** Opt tiers 1 and 3 of original tiers 1, 2 and 3. */
	private static void setTiersOneAndThreeOfThree() {
		DataServiceDatabase.setOptTierRatioList(list(1, 60, 3, 40), list(1, 50, 2, 30, 3, 20));
	}

	@Test
	public void optListBringsBackDroppedTierAtZeroWithNoEntryTwice() {
		setTiersOneAndThreeOfThree();
		// Tier 2, which is in the original list but not in the opt list, comes after the opt tiers
		// with value 0.
		assertEquals(list(1, 60, 3, 40, 2, 0), DataServiceDatabase.getOptTierRatioList());
	}

	@Test
	public void maxAndLocalPriorityListsAndTheirReverse() {
		setTiersOneAndThreeOfThree();
		assertEquals(list(1, 100, 3, 100, 2, 100), DataServiceDatabase.getMaxTierRatioList());
		assertEquals(list(1, 2, 3, 4, 2, 3), DataServiceDatabase.getTierLocalPriority());
		// The reverse keeps the tiers in place and reverses the values: 2, 4, 3 becomes 3, 4, 2.
		assertEquals(list(1, 3, 3, 4, 2, 2), DataServiceDatabase.getReverseTierLocalPriority());

		DataServiceDatabase.setOptTierRatioList(list(2, 70, 1, 30), list());
		assertEquals(list(2, 100, 1, 100), DataServiceDatabase.getMaxTierRatioList());
		assertEquals(list(2, 3, 1, 2), DataServiceDatabase.getTierLocalPriority());
		assertEquals(list(2, 2, 1, 3), DataServiceDatabase.getReverseTierLocalPriority());
	}

	@Test
	public void nullOptListWithAnOriginalListGivesEmptyMaxAndPriorityLists() {
		DataServiceDatabase.setOptTierRatioList(null, list(1, 50, 2, 50));
		assertEquals(list(), DataServiceDatabase.getMaxTierRatioList());
		assertEquals(list(), DataServiceDatabase.getTierLocalPriority());
	}

	@Test
	public void localPrioritiesThatWereSetAreReadBackUntilAnEmptyListIsSet() {
		setTiersOneAndThreeOfThree();
		DataServiceDatabase.setTierLocalPriority(list(1, 5, 3, 7, 2, 6));
		assertEquals(list(1, 5, 3, 7, 2, 6), DataServiceDatabase.getTierLocalPriority());
		assertEquals(list(1, 6, 3, 7, 2, 5), DataServiceDatabase.getReverseTierLocalPriority());

		// An empty list brings back the derived priorities of tier plus one.
		DataServiceDatabase.setTierLocalPriority(list());
		assertEquals(list(1, 2, 3, 4, 2, 3), DataServiceDatabase.getTierLocalPriority());
	}

	@Test
	public void nothingSetGivesTheDefaultSingleEntry() {
		DataServiceDatabase.setOptTierRatioList(list(), list());
		assertEquals(Arrays.asList(new TierValueEntry(1, 100)), DataServiceDatabase.getOptTierRatioList());
		assertEquals(list(1, 100), DataServiceDatabase.getMaxTierRatioList());
		assertEquals(list(1, 2), DataServiceDatabase.getTierLocalPriority());
		assertEquals(list(1, 2), DataServiceDatabase.getReverseTierLocalPriority());
	}
}
