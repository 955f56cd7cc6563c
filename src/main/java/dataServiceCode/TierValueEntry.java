package dataServiceCode;

/**
 * One value of a tier, such as its ratio or its local priority. Two entries are equal when tier
 * and value both match.
 */
public class TierValueEntry {
	private final int tier;
	private final int value;

	public TierValueEntry(int tier, int value) {
		this.tier = tier;
		this.value = value;
	}

	public int getTier() {
		return tier;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Equal entries give equal hashCode values, since 31*tier+value depends only on the two
	 * compared fields.
	 */
	public boolean equals(Object o) {
		if(!(o instanceof TierValueEntry)) {
			return false;
		}
		TierValueEntry e = (TierValueEntry) o;
		return tier == e.tier && value == e.value;
	}

	public int hashCode() {
		return 31 * tier + value;
	}
}
