/*
 * Reduces a set of FileNode2 nodes to flags computed once at construction. The flags say whether
 * all nodes are versioned, whether all are staged, and whether the collected change kinds fall
 * within given kind sets. The kind-based getters first require every node to be versioned. The
 * flagged and directory getters further require the FLAGGED_KINDS test, so each stronger answer
 * implies the weaker ones. SelectionState and TargetSet query it for their nodes.
 */
package talvatra;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class FlagSummary {
    private final Set paths;
    private final boolean allVersioned;
    private final boolean allAdded;
    private final boolean allFlagged;
    private final boolean allDirs;
    private final boolean allStaged;

    /**
     * An empty set makes every flag true, since containsAll on an empty set and each loop below
     * succeed when there is nothing to test.
     */
    public FlagSummary(@NotNull Set targets) {
        this.paths = collectFlags(targets);
        this.allAdded = ChangeType.FLAGGED_KINDS.containsAll(paths);
        this.allFlagged = ChangeType.MOVABLE_KINDS.containsAll(paths) && allHaveParent(targets);
        this.allDirs = ChangeType.DIRECTORY_KINDS.containsAll(paths);
        this.allVersioned = allVersioned(targets);
        this.allStaged = allStaged(targets);
    }

    public boolean isAllVersioned() {
        return allVersioned;
    }

    public boolean isAllStaged() {
        return allStaged;
    }

    public boolean isAllAdded() {
        if (!allVersioned) {
            return false;
        }

        return this.allAdded;
    }

    public boolean isAllFlagged() {
        if (!isAllAdded()) {
            return false;
        }

        return this.allFlagged;
    }

    public boolean isAllDirs() {
        if (!isAllAdded()) {
            return false;
        }

        return this.allDirs;
    }

    public boolean isAllFlaggedDirs() {
        if (!isAllAdded()) {
            return false;
        }
        return this.allFlagged && this.allDirs;
    }

    /**
     * True when every collected kind equals the given one: versioned nodes with kinds A and A give
     * true for A, while A and B give false. Versioned nodes that carry no kind at all also give
     * true.
     */
    public boolean allOfKind(ChangeType kind) {
        if (!allVersioned) {
            return false;
        }
        return Collections.singleton(kind).containsAll(this.paths);
    }

    /**
     * True when any collected kind is in the given set.
     */
    public boolean containsAny(Set kinds) {
        // Skips the versioned test, though unversioned nodes never add a kind anyway.
        return !Collections.disjoint(kinds, this.paths);
    }

    public boolean allIn(Set ax) {
        if (!allVersioned) {
            return false;
        }
        return ax.containsAll(this.paths);
    }

    private static boolean allHaveParent(Set set) {
        for (final Iterator iterator = set.iterator();
             iterator.hasNext(); ) {
            FileNode2 n = (FileNode2) iterator.next();

            // A node with a parent is one with a repository URL, the working-copy root too.
            if (n.getReposUrl() == null) {
                return false;
            }
        }

        return true;
    }

    private static boolean allStaged(Set set) {
        for (final Iterator iterator = set.iterator(); iterator.hasNext(); ) {
            FileNode2 p = (FileNode2) iterator.next();
            final Boolean se;

            // A null staged value counts as not staged.
            se = p.isStaged();
            if (se == null || !se.booleanValue()) {
                return false;
            }
        }

        return true;
    }

    private static boolean allVersioned(Set set) {
        for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
            FileNode2 p = (FileNode2) iterator.next();
            if (!p.isVersioned()) {
                return false;
            }
        }
        return true;
    }

    private static Set collectFlags(Set set) {
        Set set1 = new HashSet();
        for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
            FileNode2 n = (FileNode2) iterator.next();
            ChangeType change = n.getChangeType();
            // Unversioned nodes and null kinds are left out, so the kind tests judge only
            // versioned nodes that carry a kind.
            if (n.isVersioned()
                    && change != null) {
                set1.add(change);
            }
        }
        return set1;
    }
}
