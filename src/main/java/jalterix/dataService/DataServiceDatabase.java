/*
 * Derives per-tier ratio, maximum and local priority lists from two static inputs set through
 * setOptTierRatioList: the current tier ratio list and a copy of the original maximum list. Each
 * getter lists the ratio list's tiers first, then the original tiers missing from it as found by
 * getOriEntryNotInNewList, and gives every tier a value of its own. When both inputs are empty,
 * each getter falls back to a single tier-1 entry. A non-empty local priority list set through
 * setTierLocalPriority replaces the derived one, and getReverseTierLocalPriority builds on
 * whichever of the two is in effect.
 */
package jalterix.dataService;

import java.util.ArrayList;

/**
 * Holds tier lists as static state shared by every caller; each getter that returns a static list
 * clears and refills it, so a list returned earlier changes on the next call. Local priorities that
 * were set are the exception: they are returned as they were set.
 */
public class DataServiceDatabase {
	/**
	 * Stored by reference in setOptTierRatioList, so later changes the caller makes to the passed
	 * list show here; the getters treat null the same as empty.
	 */
	private static ArrayList<dataServiceCode.TierValueEntry> optTierRatioList = new ArrayList<dataServiceCode.TierValueEntry>();
	/**
	 * Filled only by copying entries in setOptTierRatioList; the getters add its tiers that are
	 * absent from the ratio list.
	 */
	private static ArrayList<dataServiceCode.TierValueEntry> originalMaxRatioList = new ArrayList<dataServiceCode.TierValueEntry>();

	private static ArrayList<dataServiceCode.TierValueEntry> maxTierRatioList = new ArrayList<dataServiceCode.TierValueEntry>();

	private static ArrayList<dataServiceCode.TierValueEntry> tierLocalPriority = new ArrayList<dataServiceCode.TierValueEntry>();
	/**
	 * True only after a non-empty list was set; while true, getTierLocalPriority returns the
	 * stored list untouched and derives nothing.
	 */
	private static boolean isTierLocalPrioritySet = false;

	private static ArrayList<dataServiceCode.TierValueEntry> reverseTierLocalPriority = new ArrayList<dataServiceCode.TierValueEntry>();

	public static void setOptTierRatioList(final ArrayList<dataServiceCode.TierValueEntry> tierRatioList, final ArrayList<dataServiceCode.TierValueEntry> currentOriginalMaxRatioList) {
		DataServiceDatabase.optTierRatioList = tierRatioList;
		DataServiceDatabase.originalMaxRatioList.clear();
		DataServiceDatabase.originalMaxRatioList.addAll(currentOriginalMaxRatioList);
	}

	/**
	 * Returns a fresh list each call, unlike the other getters. Example: ratio (1,60),(2,40) with
	 * original tiers 1,2,3 gives (1,60),(2,40),(3,0), because tier 3 is only in the original list.
	 * An empty or null ratio list gives (1,100) whatever the original list holds.
	 */
	public static ArrayList<dataServiceCode.TierValueEntry> getOptTierRatioList() {
		ArrayList<dataServiceCode.TierValueEntry> list = new ArrayList<dataServiceCode.TierValueEntry>();
		if(optTierRatioList == null || optTierRatioList.size() == 0) {
			list.add(new dataServiceCode.TierValueEntry(1, 100));
			return list;
		}

		if(optTierRatioList != null && optTierRatioList.size() > 0) {
			list = new ArrayList<dataServiceCode.TierValueEntry>(optTierRatioList);

			if(originalMaxRatioList.size() == 0) {
				for(dataServiceCode.TierValueEntry e : optTierRatioList) {
					dataServiceCode.TierValueEntry tve = new dataServiceCode.TierValueEntry(e.getTier(), e.getValue());
					// The list already starts as a copy of the ratio list, so TierValueEntry's
					// equals, through contains, decides whether this copy is added.
					if(list.contains(tve) == false) {
						list.add(tve);
					}
				}
			} else {
				final ArrayList<dataServiceCode.TierValueEntry> moreList = getOriEntryNotInNewList(originalMaxRatioList, optTierRatioList);
				for(dataServiceCode.TierValueEntry e : optTierRatioList) {
					dataServiceCode.TierValueEntry tve = new dataServiceCode.TierValueEntry(e.getTier(), e.getValue());
					if(list.contains(tve) == false) {
						list.add(tve);
					}
				}

				for(dataServiceCode.TierValueEntry e : moreList) {
					// Tiers known only from the original list are added with value 0, so they stay
					// listed but get no share.
					dataServiceCode.TierValueEntry tve = new dataServiceCode.TierValueEntry(e.getTier(), 0);
					if(list.contains(tve) == false) {
						list.add(tve);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Every tier gets 100. Example: ratio tiers 1,2 with original tiers 1,2,3 give
	 * (1,100),(2,100),(3,100), with tier 3 last because missing tiers follow the ratio tiers.
	 */
	public static ArrayList<dataServiceCode.TierValueEntry> getMaxTierRatioList() {
		maxTierRatioList.clear();

		if(originalMaxRatioList.size() == 0 && (optTierRatioList == null || optTierRatioList.size() == 0)) {
			maxTierRatioList.add(new dataServiceCode.TierValueEntry(1, 100));
			return maxTierRatioList;
		}

		// With an empty or null opt list but a non-empty original list the result stays empty.
		if(optTierRatioList != null && optTierRatioList.size() > 0) {
			if(originalMaxRatioList.size() == 0) {
				for(dataServiceCode.TierValueEntry e : optTierRatioList) {
					maxTierRatioList.add(new dataServiceCode.TierValueEntry(e.getTier(), 100));
				}
			} else {
				final ArrayList<dataServiceCode.TierValueEntry> moreList = getOriEntryNotInNewList(originalMaxRatioList, optTierRatioList);
				for(dataServiceCode.TierValueEntry e : optTierRatioList) {
					maxTierRatioList.add(new dataServiceCode.TierValueEntry(e.getTier(), 100));
				}

				for(dataServiceCode.TierValueEntry e : moreList) {
					maxTierRatioList.add(new dataServiceCode.TierValueEntry(e.getTier(), 100));
				}
			}
		}

		return maxTierRatioList;
	}

	public static void setTierLocalPriority(final ArrayList<dataServiceCode.TierValueEntry> tierLocalPriority) {
		DataServiceDatabase.tierLocalPriority.clear();
		DataServiceDatabase.tierLocalPriority.addAll(tierLocalPriority);
		// An empty list lets the getter derive the priorities from the tiers again.
		isTierLocalPrioritySet = tierLocalPriority.size() > 0;
	}

	/**
	 * Each derived value is tier + 1. Example: ratio tiers 1,3 with original tiers 1,2,3 give
	 * (1,2),(3,4),(2,3). The fallback (1,2) follows the same rule for tier 1.
	 */
	public static ArrayList<dataServiceCode.TierValueEntry> getTierLocalPriority() {
		if(isTierLocalPrioritySet) {
			return tierLocalPriority;
		}
		tierLocalPriority.clear();

		if(originalMaxRatioList.size() == 0 && (optTierRatioList == null || optTierRatioList.size() == 0)) {
			tierLocalPriority.add(new dataServiceCode.TierValueEntry(1, 2));

			return tierLocalPriority;
		}

		if(optTierRatioList != null && optTierRatioList.size() > 0) {
			if(originalMaxRatioList.size() == 0) {
				for(dataServiceCode.TierValueEntry e : optTierRatioList) {
					tierLocalPriority.add(new dataServiceCode.TierValueEntry(e.getTier(), e.getTier() + 1));
				}
			} else {
				final ArrayList<dataServiceCode.TierValueEntry> moreList = getOriEntryNotInNewList(originalMaxRatioList, optTierRatioList);

				for(dataServiceCode.TierValueEntry e : optTierRatioList) {
					tierLocalPriority.add(new dataServiceCode.TierValueEntry(e.getTier(), e.getTier() + 1));
				}

				for(dataServiceCode.TierValueEntry e : moreList) {
					tierLocalPriority.add(new dataServiceCode.TierValueEntry(e.getTier(), e.getTier() + 1));
				}
			}
		}
		
		return tierLocalPriority;
	}

	/**
	 * Pairs each tier with the value at the mirrored position. Example: (1,2),(2,3),(3,4) becomes
	 * (1,4),(2,3),(3,2).
	 */
	public static ArrayList<dataServiceCode.TierValueEntry> getReverseTierLocalPriority() {
		reverseTierLocalPriority.clear();
		// Each pass calls getTierLocalPriority, which rebuilds the list or returns the one that was
		// set; the size stays the same, so the loop bound holds.
		for(int i = 0;  i < getTierLocalPriority().size(); i++) {
			// For size 3, i = 0,1,2 gives j = 2,1,0.
			int j = tierLocalPriority.size() - 1 - i;
			reverseTierLocalPriority.add(new dataServiceCode.TierValueEntry(tierLocalPriority.get(i).getTier(), tierLocalPriority.get(j).getValue()));
		}

		return reverseTierLocalPriority;
	}

	/**
	 * Matches by tier only, so an entry whose value differs but whose tier is present counts as
	 * found. It keeps the order of current, keeps duplicates, and returns the same entry objects
	 * rather than copies.
	 */
	public static ArrayList<dataServiceCode.TierValueEntry> getOriEntryNotInNewList(final ArrayList<dataServiceCode.TierValueEntry> current, final ArrayList<dataServiceCode.TierValueEntry> newTierRatioList) {
		final ArrayList<dataServiceCode.TierValueEntry> list = new ArrayList<dataServiceCode.TierValueEntry>();
		for(dataServiceCode.TierValueEntry c : current) {
			boolean found = false;
			for(dataServiceCode.TierValueEntry n : newTierRatioList) {
				if(c.getTier() == n.getTier()) {
					found = true;
					break;
				}
			}

			if(found == false) {
				list.add(c);
			}
		}

		return list;
	}
}
