/*
 * Orders merge entries by their order value, then breaks ties by comparing their merge keys with
 * Named.ORDER.
 */
package talvatra;

import java.util.Comparator;

import com.miratra.app.gui.Named;

class MergeEntryComparator implements Comparator {
	final MergeFileNode owner;

	MergeEntryComparator(MergeFileNode owner) {
		this.owner = owner;
	}

	public int compareEntries(MergeEntry thisEntry, MergeEntry thatEntry) {
		int result = Comparators.compare(thisEntry.getOrder(), thatEntry.getOrder());
		if (result != 0) {
			return result;
		}

		// Reached only when both order values are equal; merge keys may be null here.
		return Named.ORDER.compare(thisEntry.getMergeKey(), thatEntry.getMergeKey());
	}

	@Override
	public int compare(Object thisEntry, Object thatEntry) {
		return compareEntries((MergeEntry) thisEntry, (MergeEntry) thatEntry);
	}
}
