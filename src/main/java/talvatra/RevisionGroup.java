/*
 * The lists are stored and returned as given, without copying, so changes made through the
 * caller's lists or through the getters show in the group.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A named node of a grouped revision list: its sub groups and the revision entries directly in it.
 */
public final class RevisionGroup {
    private final List children;
    private final List entries;
    private final String name;

    public RevisionGroup(@NotNull List children, @NotNull List entries, @NotNull String name) {
        this.children = children;
        this.entries = entries;
        this.name = name;
    }

    /**
     * The sub groups, each a RevisionGroup.
     */
    @NotNull
    public List getChildren() {
        return children;
    }

    /**
     * The RevisionEntry items placed directly in this group.
     */
    @NotNull
    public List getEntries() {
        return entries;
    }

    @NotNull
    public String getName() {
        return name;
    }

    /**
     * Number of revision entries in this group and all its sub groups.
     */
    public long getCount() {
        // Counts recursively: a group with 2 entries and one sub group of 3 entries and no sub
        // groups of its own gives 5. A long holds the sum.
        long count = entries.size();
        for (Iterator iterator = children.iterator(); iterator.hasNext(); ) {
            // Each child is cast to RevisionGroup, so another element type in children throws
            // ClassCastException.
            count += ((RevisionGroup) iterator.next()).getCount();
        }
        return count;
    }

    @Override
    public String toString() {
        return name;
    }
}
