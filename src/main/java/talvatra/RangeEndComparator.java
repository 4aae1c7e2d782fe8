/*
 * Orders revision ranges by end revision only, ascending, so ranges that end at the same revision
 * compare equal whatever their start.
 */
package talvatra;

import java.util.Comparator;

class RangeEndComparator implements Comparator {

	public int compareByEnd(RevisionRange2 range1, RevisionRange2 range2) {
		if (range1.getTo() < range2.getTo()) {
			return -1;
		}
		else if (range1.getTo() > range2.getTo()) {
			return 1;
		}
		else {
			return 0;
		}
	}

	@Override
	public int compare(Object range1, Object range2) {
		return compareByEnd((RevisionRange2) range1, (RevisionRange2) range2);
	}

}
