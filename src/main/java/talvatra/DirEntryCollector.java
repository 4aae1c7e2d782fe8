/*
 * Acts as a JavaHL listing callback that adds every entry with a non-empty path to a set the
 * caller supplies and reads after the listing; the lock passed with each entry is ignored.
 */
package talvatra;

import java.util.Set;

import org.apache.subversion.javahl.callback.ListCallback;
import org.apache.subversion.javahl.types.DirEntry;
import org.apache.subversion.javahl.types.Lock;

/**
 * Collects the entries of a repository listing.
 */
final class DirEntryCollector
        implements ListCallback {
    final Set entries;

    DirEntryCollector(Set entries) {
        this.entries = entries;
    }

    public void doEntry(DirEntry entry, Lock lock) {
        // Entries with an empty path are skipped; this keeps the listed item itself out of the
        // set.
        if (entry.getPath().length() > 0) {
            entries.add(entry);
        }
    }
}
