/*
 * Keeps the merge info entries of one path in ascending revision order, inserting each new entry
 * at its sorted place through CollectionUtils.insertSorted.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

class RevisionInfoList {
    private final List entries;

    public RevisionInfoList() {
        this.entries = new ArrayList();
    }

    public void add(long revision, MergeInfoHolder info) {
        RevisionInfoEntry entry = new RevisionInfoEntry(revision, info);

        CollectionUtils.insertSorted(entries, entry, new RevisionInfoEntryComparator(this), true);
    }
}
