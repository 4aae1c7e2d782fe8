/*
 * Orders RevisionInfoEntry objects by ascending revision only; two entries at the same revision
 * compare as equal, whatever merge info they hold.
 */
package talvatra;

import java.util.Comparator;

class RevisionInfoEntryComparator implements Comparator {
    final RevisionInfoList list;

    RevisionInfoEntryComparator(RevisionInfoList list) {
        this.list = list;
    }

    public int compareEntries(RevisionInfoEntry entry1, RevisionInfoEntry entry2) {
        return ComparisonUtil.compare(entry1.getRevision(), entry2.getRevision());
    }

    public int compare(Object o1, Object o2) {
        return compareEntries((RevisionInfoEntry) o1, (RevisionInfoEntry) o2);
    }
}
