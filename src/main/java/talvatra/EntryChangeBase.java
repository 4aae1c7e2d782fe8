/*
 * An immutable holder of a tree entry and two collections of added and removed items. EntryResult
 * extends it.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;

/**
 * Collections are stored as given; the getters return read-only views of them.
 */
public class EntryChangeBase {
    private final TreeEntry entry;
    private final Collection addedItems;
    private final Collection removedItems;


    /**
     * No null checks; a null collection only fails when a view of it is used.
     */
    public EntryChangeBase(final TreeEntry entry, final Collection addedItems,
                            final Collection removedItems) {
        this.entry = entry;
        this.addedItems = addedItems;
        this.removedItems = removedItems;
    }

    public final TreeEntry getEntry() {
        return entry;
    }

    public final Collection getAddedItems() {
        // Each call creates a new unmodifiable view. Writes through the view throw
        // UnsupportedOperationException, but later changes to the stored collection remain visible
        // through it.
        return Collections.unmodifiableCollection(addedItems);
    }

    public final Collection getRemovedItems() {
        return Collections.unmodifiableCollection(removedItems);
    }
}
