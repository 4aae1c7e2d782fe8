/*
 * One node of the revision graph: a path at the revision of its log entry, with an optional copy
 * source, a parent, child nodes and flags for deletion and for changes below the path.
 * RevisionTree.addNode passes the parent to the constructor and then calls addChild on a parent
 * node. RevisionGraphBuilder.getGraph later gives each node its index through setIndex. flatten
 * lists a tree breadth-first from its root.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RevisionNode4 {
    private final LogEntry3 context;
    private final RevisionedPath pathRevision;
    private final RevisionedPath source;
    /**
     * The tree root has no parent.
     */
    private final RevisionNode4 parent;
    /**
     * Set for nodes added as subtree replacements; getLeaves and findLatestPaths treat such a node
     * as a path that no longer exists.
     */
    private final boolean deleted;
    /**
     * True when the node's log entry changed a path below this node's path, as computed by
     * RevisionTree.isChangedIn.
     */
    private final boolean merged;
    /**
     * Position in newest-first order, assigned by getGraph; 0 until then.
     */
    private int index;
    /**
     * Created on the first addChild; a node without children keeps it null.
     */
    private List children;
    /**
     * Lowest revision among children at this same path; Long.MAX_VALUE while there is none.
     */
    private long earliestRevision;

    @NotNull
    public static List flatten(RevisionNode4 root) {
        if (root == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        List list = new ArrayList();
        List queue = new LinkedList();
        queue.add(root);

        // Breadth-first: the root comes first, then each level's children in insertion order.
        // Example: root R with children A and B, and C under A, gives R, A, B, C.
        while (queue.size() > 0) {
            RevisionNode4 head = (RevisionNode4) queue.remove(0);
            list.add(head);

            for (RevisionNode4 node : head.getChildren()) {
                queue.add(node);
            }
        }

        return list;
    }

    public RevisionNode4(@NotNull LogEntry3 context, @NotNull RepositoryPath path, RevisionedPath source, RevisionNode4 parent, boolean deleted, boolean merged) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        this.context = context;
        this.source = source;
        this.parent = parent;
        this.deleted = deleted;
        this.merged = merged;
        // The node's revision always comes from its log entry, not from the source.
        this.pathRevision = new RevisionedPath(path, context.getRevision());
        this.earliestRevision = Long.MAX_VALUE;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (deleted) sb.append("deleted ");
        sb.append(pathRevision.getRevision());
        sb.append(" ");
        sb.append(pathRevision.getPath());

        return sb.toString();
    }

    @NotNull()
    public LogEntry3 getContext() {
        LogEntry3 entry = context;
        if (entry == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return entry;
    }

    @NotNull()
    public List<RevisionNode4> getChildren() {
        if (children == null) {
            List nodes = Collections.emptyList();
            if (nodes == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return nodes;
        }
        // Read-only view, so children change only through addChild.
        List nodes = Collections.unmodifiableList(children);
        if (nodes == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return nodes;
    }

    @NotNull
    public RevisionedPath getPathRevision() {
        RevisionedPath path = pathRevision;
        if (path == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return path;
    }

    public RevisionedPath getSource() {
        return source;
    }

    public RevisionNode4 getParent() {
        return parent;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isMerged() {
        return merged;
    }

    void addChild(@NotNull RevisionNode4 node) {
        if (node == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (children == null) {
            children = new ArrayList(2);
        }

        children.add(node);
        if (node.pathRevision.getPath().equals(pathRevision.getPath())) {
            // Example: a node at /b@5 that gains children /b@9 and /b@7 ends with earliestRevision
            // 7; a child at another path leaves it unchanged.
            earliestRevision = Math.min(earliestRevision, node.pathRevision.getRevision());
        }
    }

    public int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }
}
