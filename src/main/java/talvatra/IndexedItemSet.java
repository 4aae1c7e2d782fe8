/*
 * Keeps a set of root entries, one per watched location in the transaction storage, each built
 * through SelectionFactory with the item filter. Each read first rebuilds that set and hands it to
 * the inherited update, then returns a set computed by the base class. All three public methods
 * synchronize on the instance, so a rebuild and its read happen together.
 */
package talvatra;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class IndexedItemSet extends ChangedPathsBase {

    private final TransactionStorage storage;

    private final PathMatcher itemFilter;

    public IndexedItemSet(TransactionStorage storage, PathMatcher itemFilter, CacheOptions options) {
        super(options);
        this.storage = storage;
        this.itemFilter = itemFilter;
    }

    public synchronized Set<LocationSettingsKey> getItems() {
        refreshItems();
        return getAllChanges();
    }

    public synchronized Set<LocationSettingsKey> getRemovedItems() {
        refreshItems();
        return getAdded();
    }

    public synchronized boolean refreshItems() {
        final Set<LocationSettingsKey> rootItems = new HashSet<>();

        for (WatchedLocation location : (List<WatchedLocation>) storage.getLocations().getLocations()) {
            final LocationSettingsKey root = SelectionFactory.createEntry(location, itemFilter, false);
            rootItems.add(root);
        }

        return update(rootItems, new HashSet<>());
    }
}
