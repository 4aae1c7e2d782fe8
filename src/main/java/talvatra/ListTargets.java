/*
 * Summary of a list of status entries, built once. It copies the list into an unmodifiable one
 * and, at construction, derives the set of node statuses and several all-match flags over
 * NodeStatus2 kind sets. It also works out whether every entry has a repository URL, whether every
 * entry is staged, and a common ancestor. ActionHandler2 and MultiActionHandler pass it to
 * isApplicable and perform.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ListTargets {
    /**
     * Built from an empty list, so of() can hand it out for any empty input.
     */
    public static final ListTargets EMPTY = new ListTargets(Collections.emptyList());

    @NotNull
    private final Set paths;

    @NotNull
    private final List items;

    public static ListTargets of(List selection) {
        // An empty input returns the shared EMPTY rather than a new object; a null list throws
        // NullPointerException here.
        if (selection.isEmpty()) {
            return EMPTY;
        }

        return new ListTargets(selection);
    }

    private ListTargets(List items) {
        // Copying detaches the entries from later changes to the caller's list.
        this.items = Collections.unmodifiableList(new ArrayList(items));
        this.paths = collectFlags(items);
        this.allMatch = NodeStatus2.FLAGGED_KINDS.containsAll(paths);
        this.allHaveParent = allHaveParent(items);
        // Unscheduled also requires every entry to have a repository URL.
        this.allUnscheduled = NodeStatus2.UNSCHEDULED_KINDS.containsAll(paths) && allHaveParent;
        this.allModified = NodeStatus2.MODIFIED_KINDS.containsAll(paths);
        this.allCommittable = allCommittable(items);
        this.commonParent = NodeUtil.getCommonAncestor(items);
    }

    public List getItems() {
        return this.items;
    }

    public boolean isSingle() {
        return items.size() == 1;
    }

    public StatusEntry2 getSingle() {
        return this.items.size() == 1
                ? (StatusEntry2) this.items.get(0) : null;
    }

    public int size() {
        return this.items.size();
    }

    /**
     * True for a single entry that is a directory.
     */
    public boolean isDirectory() {
        final StatusEntry2 single = getSingle();
        return single != null && single.isDirectory();
    }

    private final boolean allMatch;

    public boolean isAllMatch() {
        // The size test matters because an empty status set passes containsAll: EMPTY has allMatch
        // true, yet isAllMatch gives false for it.
        return this.items.size() > 0 && allMatch;
    }

    private final boolean allUnscheduled;

    public boolean isAllUnscheduled() {
        return this.items.size() > 0 && allUnscheduled;
    }

    private final boolean allModified;

    public boolean isAllModified() {
        return this.items.size() > 0 && allModified;
    }

    public boolean isAllUnscheduledModified() {
        return this.items.size() > 0 && allUnscheduled && allModified;
    }

    private final boolean allCommittable;

    /**
     * Needs no size test, because allCommittable is already false for an empty list.
     */
    public boolean isCommittable() {
        return allCommittable;
    }

    private final boolean allHaveParent;

    /**
     * An empty list gives true, as the loop finds no entry without a URL.
     */
    public boolean hasParent() {
        return allHaveParent;
    }

    private final FileNode2 commonParent;

    public FileNode2 getCommonParent() {
        return this.commonParent;
    }

    public boolean allOf(NodeStatus2 kind) {
        if (this.items.size() > 0) {
            // Entries with statuses S and S give true for S, while S and T give false; entries
            // whose statuses are all null also give true.
            return Collections.singleton(kind).containsAll(this.paths);
        }
        return false;
    }

    /**
     * Needs no size test: an empty list holds no status, so this gives false.
     */
    public boolean containsAny(NodeStatus2 kind) {
        return this.paths.contains(kind);
    }

    public boolean containsAny(Set kinds) {
        return !Collections.disjoint(kinds, this.paths);
    }

    public boolean allOf(Set ax) {
        if (this.items.size() > 0) {
            return ax.containsAll(this.paths);
        }
        return false;
    }

    private static boolean allHaveParent(List items) {
        for (final Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            final StatusEntry2 e = (StatusEntry2) iterator.next();

            if (e.getReposUrl() == null) {
                return false;
            }
        }

        return true;
    }

    private static Set collectFlags(List wem) {
        Set set = new HashSet();

        for (final Iterator iterator = wem.iterator(); iterator.hasNext(); ) {
            StatusEntry2 e = (StatusEntry2) iterator.next();
            final NodeStatus2 status;
            status = e.getNodeStatus();
            // Null statuses are skipped, so they never count against an all-match test.
            if (status == null) {
                continue;
            }
            set.add(status);
        }

        return set;
    }

    private static boolean allCommittable(List items) {
        if (items.isEmpty()) {
            return false;
        }
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            StatusEntry2 e = (StatusEntry2) iterator.next();
            final Boolean se;
            se = e.isStaged();
            if (se == null || !se.booleanValue()) {
                return false;
            }
        }

        return true;
    }
}
