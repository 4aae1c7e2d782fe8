/*
 * Immutable filter criterion: a local change type or a remote node status, plus a recursion flag,
 * a lock filter and flags for including the item itself and its children. matches, isVersioned and
 * hasLocation each check the change type first and fall back to the node status.
 */
package talvatra;

import java.util.Set;

public final class FilterSpec {
    private final NodeStatus2 node;
    private final boolean recursive;
    private final LockStatus filter;
    private final ChangeType target;
    private final boolean includeSelf;
    private final boolean includeChildren;

    public FilterSpec(ChangeType target, NodeStatus2 node, boolean recursive, LockStatus filter, boolean includeSelf, boolean includeChildren) {
        this.target = target;
        this.node = node;
        this.recursive = recursive;
        this.filter = filter;
        this.includeSelf = includeSelf;
        this.includeChildren = includeChildren;
    }

    public boolean hasTarget() {
        return this.target != null;
    }

    public boolean matches(Set<ChangeType> statuses, Set<NodeStatus2> nodeStatuses) {
        // When statuses is null, the node status is checked even though a target is set. When
        // target is null, statuses is ignored.
        if(statuses != null && this.target != null) {
            return statuses.contains(this.target);
        } else {
            // Returns false when either the given node-status set or this spec's node status is
            // null.
            return nodeStatuses != null && this.node != null?nodeStatuses.contains(this.node):false;
        }
    }

    /**
     * Whether the file is under version control: a local state by its change type, a remote one
     * by its status. The placeholder state of a file that could not be scanned is not versioned.
     */
    public boolean isVersioned() {
        if (this.target != null) {
            return this.target.isTracked();
        }
        return this.node != null && this.node != NodeStatus2.UNVERSIONED && this.node != NodeStatus2.IGNORED
                && this.node != NodeStatus2.REMOTE;
    }

    public boolean hasLocation() {
        // True if either kind of status is set, the same condition under which matches can ever
        // succeed.
        return this.target != null || this.node != null;
    }

    public boolean isRecursive() {
        return this.recursive;
    }

    public LockStatus getFilter() {
        return this.filter;
    }

    public boolean isIncludeSelf() {
        return this.includeSelf;
    }

    public boolean isIncludeChildren() {
        return this.includeChildren;
    }
}
