package talvatra;

import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

/**
 * Visitor for visiting all children of a folder.
 */
final class ChildStateVisitor implements StateVisitor { //NOPMD

    /**
     * Holds the current chain of open folders, each one an ancestor of the next.
     */
    private final ObjectStack pending;
    private final StateHandler handler;
    private final IndexSession transaction;
    /**
     * Maps each folder on the stack to the child states visited beneath it.
     */
    private final PathMultimap parents;

    /**
     * Creates a new instance.
     */
    public ChildStateVisitor(final StateHandler handler, final IndexSession transaction) {
        this.handler = handler;
        this.transaction = transaction;
        this.pending = new ObjectStack();
        this.parents = PathMultimap.create();
    }

    /**
     * Accept a new folder state. States should be visited in depth-first mode.
     *
     * @param visited the folder state to visit
     */
    @Override
    public void accept(final FolderState visited) {
        final SvnPath start = visited.getUrl();

        flushUntil(start);

        // Move from last folder state
        final FolderState parent = findParentState(start);
        // Skips a state whose parent is not the folder on top of the stack; only the first state
        // may start the chain.
        if (parent == null && !pending.isEmpty()) {
            return;
        }

        if (parent != null) {
            parents.put(parent, visited);
        }
        pending.push(visited);
    }

    /**
     * Finish pending refreshes, this must be explicitly called in order to flush
     * all pending updates.
     */
    public void finish() {
        flushUntil(null);
    }

    /**
     * Flushes all pending states until <code>path</code>.
     *
     * @param path URL to flush states to
     */
    private void flushUntil(final SvnPath path) {
        // Pops folders that do not contain path; null pops all of them.
        while (!pending.isEmpty()
            && (path == null || !((FolderState)pending.peek()).getUrl().isAncestorOf(path, false))) {
            final FolderState visited = (FolderState)pending.pop();
            final Set children = parents.get(visited);
            handler.handle(visited, children);
            parents.remove(visited);
            // Child states are released only after their parent has been handled, since the
            // handler reads them.
            for (Iterator iterator = children.iterator(); iterator.hasNext(); ) {
                final FolderState handled = (FolderState)iterator.next();
                transaction.release(handled);
            }
        }
    }

    /**
     * @see #flushUntil(SvnPath)
     */
    private FolderState findParentState(final SvnPath base) {
        // Only the top of the stack is checked, so the parent must be the folder visited just
        // before and still open.
        return pending.isEmpty()
            ? null
            : Objects.equals(base.getParent().getComparableKey(), ((FolderState)pending.peek()).getUrl().getComparableKey())
            ? (FolderState)pending.peek() : null;
    }
}
