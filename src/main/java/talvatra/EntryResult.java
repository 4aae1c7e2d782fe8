/*
 * Extends EntryChangeBase with a recursive flag and two path lists. Getters wrap the lists in
 * unmodifiable views, and getContext delegates to the stored entry.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Adds the lists of added and removed paths and the recursive flag to EntryChangeBase.
 */
public class EntryResult extends EntryChangeBase {
    private final boolean recursive;
    private final List added;
    private final List removed;


    /**
     * The path lists are stored as given and not copied, so later changes by the caller show
     * through.
     */
    public EntryResult(TreeEntry tailAfterRollback,
                            boolean recursive, Collection addedSubNodes,
                            Collection removedItems, List addedPaths, List removedPaths) {
        // The added sub-nodes and removed items go to the base class, which builds its own views
        // of them. The two path lists are kept here separately and are not merged with those
        // collections.
        super(tailAfterRollback, addedSubNodes, removedItems);

        this.recursive = recursive;
        added = addedPaths;
        removed = removedPaths;
    }

    public boolean isRecursive() {
        return recursive;
    }

    /**
     * Read-only view, but it still reflects the backing list.
     */
    public List getAdded() {
        return Collections.unmodifiableList(added);
    }

    public List getRemoved() {
        // As with getAdded, this creates a new read-only wrapper on each call, and a null list
        // fails only when the view is used.
        return Collections.unmodifiableList(removed);
    }

    /**
     * Null entry makes this throw.
     */
    public NodeContext getContext() {
        return getEntry().getContext();
    }
}
