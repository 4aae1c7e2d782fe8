/*
 * Turns a remote status into one of twenty named node states and offers ready-made sets of them.
 * Each state takes the current size of the shared values list as its ordinal and then appends
 * itself. Ordinals therefore follow creation order: the fifteen field initializers come first
 * (INACCESSIBLE 0 to PROPERTIES_MODIFIED 14), then the five states from the static block
 * (HISTORY_SCHEDULED 15 to IGNORED 19), and compareTo sorts by that ordinal. The derived sets are
 * built last, once every state is in values.
 */
package talvatra;

import com.miratra.app.gui.Named;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class NodeStatus2 implements Named, Comparable {

    /**
     * Declared and initialized before every constant, because each constructor appends to it; if
     * it were placed later, the first constructor would find it still null.
     */
    private static final List values = new ArrayList();
    /**
     * INACCESSIBLE, PHANTOM and MERGED are built from literals rather than a spec, so getSpec
     * returns null for these three.
     */
    public static final NodeStatus2 INACCESSIBLE = new NodeStatus2('X', "Inaccessible", false, true, values.size());
    public static final NodeStatus2 PHANTOM = new NodeStatus2('~', "Phantom", false, true, values.size());
    public static final NodeStatus2 OBSTRUCTED = new NodeStatus2(NodeStatusSpec.OBSTRUCTED, values.size());
    public static final NodeStatus2 ADDED_WITH_MERGE = new NodeStatus2(NodeStatusSpec.ADDED_WITH_MERGE, values.size());
    public static final NodeStatus2 CONFLICTED = new NodeStatus2(NodeStatusSpec.CONFLICTED, values.size());
    public static final NodeStatus2 MERGED = new NodeStatus2('M', "Merged", true, true, values.size());
    public static final NodeStatus2 MISSING = new NodeStatus2(NodeStatusSpec.MISSING, values.size());
    public static final NodeStatus2 UNVERSIONED = new NodeStatus2(NodeStatusSpec.UNVERSIONED, values.size());
    public static final NodeStatus2 REMOVED = new NodeStatus2(NodeStatusSpec.REMOVED, values.size());
    public static final NodeStatus2 ADDED = new NodeStatus2(NodeStatusSpec.ADDED, values.size());
    public static final NodeStatus2 REPLACED = new NodeStatus2(NodeStatusSpec.REPLACED, values.size());
    public static final NodeStatus2 COPIED = new NodeStatus2(NodeStatusSpec.COPIED, values.size());
    public static final NodeStatus2 MOVED = new NodeStatus2(NodeStatusSpec.MOVED, values.size());
    public static final NodeStatus2 MODIFIED = new NodeStatus2(NodeStatusSpec.MODIFIED, values.size());
    public static final NodeStatus2 PROPERTIES_MODIFIED = new NodeStatus2(NodeStatusSpec.PROPERTIES_MODIFIED, values.size());
    public static final NodeStatus2 HISTORY_SCHEDULED;
    public static final NodeStatus2 HISTORY_SCHEDULED_MODIFIED;
    public static final NodeStatus2 REMOTE;
    public static final NodeStatus2 UNCHANGED;
    public static final NodeStatus2 IGNORED;
    public static final Set FLAGGED_KINDS;
    public static final Set UNSCHEDULED_KINDS;
    public static final Set MODIFIED_KINDS;
    private final NodeStatusSpec spec;
    private final char symbol;
    private final int ordinal;
    private final String description;
    private final boolean flagged;
    private final boolean visible;

    /**
     * Copies the arguments into a new HashSet, so duplicates collapse, and returns an unmodifiable
     * view of that copy.
     */
    public static Set of(NodeStatus2... statuses) {
        return Collections.unmodifiableSet(new HashSet(Arrays.asList(statuses)));
    }

    /**
     * Leaves the given set untouched; the result is a fresh copy with the additions, wrapped
     * unmodifiable.
     */
    public static Set plus(Set statuses, NodeStatus2... toAdd) {
        Set result = new HashSet(statuses);
        result.addAll(Arrays.asList(toAdd));
        return Collections.unmodifiableSet(result);
    }

    /**
     * Removing a state that isn't in the set changes nothing; for example, minus(s, MISSING) on a
     * set without MISSING returns an equal set.
     */
    public static Set minus(Set statuses, NodeStatus2... toRemove) {
        Set result = new HashSet(statuses);
        result.removeAll(Arrays.asList(toRemove));
        return Collections.unmodifiableSet(result);
    }

    /**
     * The order of the tests decides the result when more than one could apply. A conflict counts
     * as PHANTOM only when its presence is a tree conflict. Other conflicts reach the
     * content-state test first, so a conflict with inaccessible content gives INACCESSIBLE, not
     * CONFLICTED. The same holds for modified, history-scheduled and unchanged items, while
     * removed through remote items keep their own state whatever the content. An item status
     * outside all these cases throws BugException.
     */
    public static NodeStatus2 fromItemStatus(RemoteStatus remoteStatus) {
        ItemStatus itemStatus = remoteStatus.getStatus();
        if (itemStatus == ItemStatus.removed) {
            return REMOVED;
        } else if (itemStatus == ItemStatus.ignored) {
            return IGNORED;
        } else if (itemStatus == ItemStatus.conflict && remoteStatus.getPresence() == ConflictKind.TREE) {
            return PHANTOM;
        } else if (itemStatus == ItemStatus.missing) {
            return MISSING;
        } else if (itemStatus == ItemStatus.obstructed) {
            return OBSTRUCTED;
        } else if (itemStatus == ItemStatus.unversioned) {
            return UNVERSIONED;
        } else if (itemStatus == ItemStatus.added) {
            return ADDED;
        } else if (itemStatus == ItemStatus.replaced) {
            return REPLACED;
        } else if (itemStatus == ItemStatus.copied) {
            return COPIED;
        } else if (itemStatus == ItemStatus.moved) {
            return MOVED;
        } else if (itemStatus == ItemStatus.remote) {
            return REMOTE;
        } else if (remoteStatus.getContentState() == ContentState.inaccessible) {
            return INACCESSIBLE;
        } else if (itemStatus == ItemStatus.conflict) {
            return CONFLICTED;
        } else if (itemStatus == ItemStatus.modified) {
            return MODIFIED;
        } else if (itemStatus == ItemStatus.history_scheduled) {
            return HISTORY_SCHEDULED;
        } else if (itemStatus == ItemStatus.history_scheduled_modified) {
            return HISTORY_SCHEDULED_MODIFIED;
        } else if (itemStatus == ItemStatus.unchanged) {
            return UNCHANGED;
        } else {
            throw new BugException();
        }
    }

    /**
     * Takes the symbol, description and both flags from the spec, and keeps the spec for getSpec.
     */
    private NodeStatus2(NodeStatusSpec spec, int ordinal) {
        this.spec = spec;
        this.symbol = spec.getSymbol();
        this.description = spec.getDescription();
        this.flagged = spec.isFlagged();
        this.visible = spec.isVisible();
        this.ordinal = ordinal;
        values.add(this);
    }

    /**
     * Leaves spec null, so the caller must supply everything a spec would otherwise provide.
     */
    private NodeStatus2(char symbol, String description, boolean isFlagged, boolean visible, int ordinal) {
        this.spec = null;
        this.symbol = symbol;
        this.description = description;
        this.flagged = isFlagged;
        this.visible = visible;
        this.ordinal = ordinal;
        values.add(this);
    }

    @Override
    public String getName() {
        return this.description;
    }

    public int compareByOrder(NodeStatus2 o) {
        return Comparators.compare(this.ordinal, o.ordinal);
    }

    @Override
    public String toString() {
        return this.description;
    }

    public NodeStatusSpec getSpec() {
        return this.spec;
    }

    public char getSymbol() {
        return this.symbol;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    /**
     * Scans values in ordinal order. It is called from the static block after the last state
     * exists, so every state is considered. The result is a modifiable HashSet, not wrapped the
     * way the results of of, plus and minus are.
     */
    private static Set flaggedKinds() {
        Set result = new HashSet();

        NodeStatus2 kind;
        for (Iterator iterator = values.iterator(); iterator.hasNext(); ) {
            kind = (NodeStatus2) iterator.next();
            if (kind.isFlagged()) {
                result.add(kind);
            }
        }

        return result;
    }

    @Override
    public int compareTo(Object o) {
        // The cast throws ClassCastException for an argument that isn't a NodeStatus2.
        return this.compareByOrder((NodeStatus2) o);
    }

    static {
        // These are created here rather than in field initializers, yet values.size() still gives
        // 15 to 19, because static initializers run in textual order after the fields above.
        HISTORY_SCHEDULED = new NodeStatus2(NodeStatusSpec.HISTORY_SCHEDULED, values.size());
        HISTORY_SCHEDULED_MODIFIED = new NodeStatus2(NodeStatusSpec.HISTORY_SCHEDULED_MODIFIED, values.size());
        REMOTE = new NodeStatus2(NodeStatusSpec.REMOTE, values.size());
        UNCHANGED = new NodeStatus2(NodeStatusSpec.UNCHANGED, values.size());
        IGNORED = new NodeStatus2(NodeStatusSpec.IGNORED, values.size());
        // This line must come after the five states above, or flaggedKinds would miss any of them
        // that is flagged.
        FLAGGED_KINDS = flaggedKinds();
        // Both sets are derived by removal, so they hold only flagged states; subtracting a state
        // that isn't flagged changes nothing.
        UNSCHEDULED_KINDS = minus(FLAGGED_KINDS, ADDED, COPIED, MOVED, REPLACED);
        MODIFIED_KINDS = minus(FLAGGED_KINDS, MISSING, REMOVED);
    }
}
