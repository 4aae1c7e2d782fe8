/*
 * Holds the branch filter currently chosen for a node graph, starting with the all-branches
 * singleton, and notifies listeners after each change. setCurrent records the outgoing filter in a
 * history list before switching. getSelectedItems turns the current filter into the nodes to show:
 * every graph node for all branches, otherwise the filter's branches plus the graph root.
 */
package talvatra;

import com.miratra.app.gui.ChangeListener;
import com.miratra.app.gui.ListenerSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public class BranchFilterModel {
    private final ListenerSet listeners;
    private final List history;
    private final NodeGraph source;
    private final BranchGroup initialFilter;
    private BranchGroup current;

    public BranchFilterModel(@NotNull NodeGraph source) {
        this.listeners = new ListenerSet();
        this.history = new ArrayList();
        this.current = AllBranchesFilter.INSTANCE;
        this.source = source;
        // A group holding only the graph root; like the all-branches filter, updateHistory never
        // records it.
        this.initialFilter = BranchGroup.ofBranch(source.getRoot());
    }

    public @NotNull BranchGroup getCurrent() {
        final BranchGroup result = this.current;
        if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return result;
    }

    public void reset() {
    }

    public void setCurrent(@NotNull BranchGroup value) {
        // History is updated before the assignment so it records the filter being replaced, not
        // the new one.
        this.updateHistory();
        this.current = value;
        this.listeners.fire(this);
    }

    public void addListener(@NotNull ChangeListener listener) {
        this.listeners.add(listener);
    }

    public Set getSelectedItems() {
        if (this.current == AllBranchesFilter.INSTANCE)
            return this.source.getNodes();
        else {
            final Set result = new HashSet();
            for (final NamedBranch namedBranch : (Set<NamedBranch>) this.current.getBranches()) {
                result.add((BranchFilter) namedBranch);
            }
            // The root is included even when no branch of the filter names it.
            result.add(this.source.getRoot());
            return result;
        }
    }

    private void updateHistory() {
        if (this.current == AllBranchesFilter.INSTANCE)
            return;
        else if (Objects.equals(current, initialFilter))
            return;

        // Removing before adding moves a filter already in the history to the end, so each filter
        // appears once, at its most recent position.
        this.history.remove(this.current);
        this.history.add(this.current);
    }
}
