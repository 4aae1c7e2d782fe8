/*
 * Collects the merge entries that touch one working-copy path of a ResultState, plus a set of
 * named flags. create finds or registers the node while holding the state's lock. Entries and
 * flags are then added, and visibility, state and merge info are all derived from them on demand.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.miratra.app.gui.Named;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One working-copy path of a merge result with the merge entries that touch it and the flags the
 * merge sources set on it.
 */
public final class MergeNode {
    private final RepositoryPath path;
    private final List<MergeEntry> entries = new ArrayList<>();
    /**
     * A set, so setting a flag twice has no extra effect and clearing a flag that is not set
     * changes nothing.
     */
    private final Set<Named> flags = new HashSet<>();

    private MergeNode(@NotNull RepositoryPath path) {
        this.path = path;
    }

    /**
     * Returns the node of the path in the state; a missing node is created only when create is
     * true, otherwise null is returned.
     */
    @Nullable
    public static MergeNode create(@NotNull ResultState state, @NotNull RepositoryPath path, boolean create) {
        // Locking the state makes lookup and insertion one step, so two threads asking for the
        // same path get the same node.
        synchronized (state) {
            MergeNode node = state.getNode(path);
            if (node == null && create) {
                node = new MergeNode(path);
                state.addNode(node);
            }
            return node;
        }
    }

    @NotNull
    public RepositoryPath getPath() {
        return path;
    }

    public void addEntry(@NotNull MergeEntry entry) {
        entries.add(entry);
    }

    public void setFlag(@NotNull Named flag, boolean set) {
        if (set) {
            flags.add(flag);
        } else {
            flags.remove(flag);
        }
    }

    @NotNull
    public NodeKind getState() {
        // Only MISSING is checked; any other flag leaves the node RESOLVED.
        return flags.contains(MergeFlag.MISSING) ? NodeKind.UNKNOWN : NodeKind.RESOLVED;
    }

    /**
     * Nodes without merge entries are not shown.
     */
    public boolean isVisible() {
        return !entries.isEmpty();
    }

    /**
     * The merge info (URL and revision) of the first entry that has one, or null.
     */
    @Nullable
    public NodeInfo getInfo() {
        // Entries stay in the order they were added, so the earliest entry with merge info wins.
        for (MergeEntry entry : entries) {
            RevisionedPath mergeInfo = entry.getMergeInfo();
            if (mergeInfo != null) {
                return new NodeInfo(mergeInfo.getPath(), mergeInfo.getRevision(), null);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
