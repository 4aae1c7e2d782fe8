/*
 * Inclusive revision range, with helpers that work over raw lists of ranges.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

class RevisionRange2 {

	public static boolean containsRevision(List ranges, long revision) {
		for (Iterator it = ranges.iterator(); it.hasNext(); ) {
			RevisionRange2 range = (RevisionRange2) it.next();

			// Both ends are inclusive, so the range 5 to 9 contains both 5 and 9.
			if (range.getFrom() <= revision && revision <= range.getTo()) {
				return true;
			}
		}
		return false;
	}

	public static long maxTo(List ranges) {
		// An empty list returns Long.MIN_VALUE.
		long max = Long.MIN_VALUE;

		for (Iterator it = ranges.iterator(); it.hasNext(); ) {
			RevisionRange2 range = (RevisionRange2) it.next();

			max = Math.max(max, range.getTo());
		}

		return max;
	}

	private final long from;
	private final long to;

	RevisionRange2(long from, long to) {
		Log2.assertTrue(from <= to, "From must be less or equal than to");

		this.from = from;
		this.to = to;
	}

	public long getFrom() {
		return from;
	}

	public long getTo() {
		return to;
	}

}
