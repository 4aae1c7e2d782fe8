/*
 * Keeps the current sets of added and removed location-setting keys for a subclass and derives
 * from them the set of changed locations. update replaces both sets in one step. Readers get
 * copies or views, and every access takes the same instance lock. When the source options disable
 * transactions, getAllChanges and getAdded report an empty set, while getChangedPaths still
 * returns what the last update recorded.
 */
package talvatra;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class ChangedPathsBase implements ChangedPathsProvider {
    private final Set added;
    private final Set removed;
    /**
     * Rebuilt by each update from the location of every added or removed key, so several keys for
     * one location give a single entry.
     */
    private final Set changedPaths = new HashSet();
    private final CacheOptions source;

    public ChangedPathsBase(CacheOptions source) {
        this.source = source;
        this.added = new HashSet();
        this.removed = new HashSet();
    }

    @Override // talvatra.ChangedPathsProvider
    public final synchronized Set getChangedPaths() {
        // Returns a copy, so the caller never sees later updates.
        return new HashSet(this.changedPaths);
    }

    protected final synchronized Set getAllChanges() {
        if (this.source.isDisableTransactions()) {
            return Collections.emptySet();
        }
        Set<LocationSettingsKey> both = new HashSet<>();
        both.addAll(this.added);
        both.addAll(this.removed);
        return both;
    }

    protected final synchronized Set getAdded() {
        // Returns an unmodifiable view rather than a copy, so the caller sees later updates to the
        // added set.
        return this.source.isDisableTransactions() ? Collections.emptySet() : Collections.unmodifiableSet(this.added);
    }

    // returns whether the combined set of keys differs from the previous one
    protected final synchronized boolean update(Set added, Set removed) {
        // The previous union must be taken before the fields are cleared below, or the comparison
        // would always see the new keys on both sides.
        Set previous = new HashSet();
        previous.addAll(this.removed);
        previous.addAll(this.added);
        Set current = new HashSet();
        current.addAll(removed);
        current.addAll(added);
        this.added.clear();
        this.added.addAll(added);
        this.removed.clear();
        this.removed.addAll(removed);
        // Cleared and refilled from scratch, so a location whose keys all disappeared drops out.
        this.changedPaths.clear();
        Iterator it = current.iterator();
        while (it.hasNext()) {
            LocationSettingsKey lsKey = (LocationSettingsKey) it.next();
            this.changedPaths.add(lsKey.getLocation());
        }
        // The two containsAll checks compare the unions as sets: previous {a, b} and current {b,
        // a} give false, while adding or dropping any key gives true.
        return !previous.containsAll(current) || !current.containsAll(previous);
    }
}
