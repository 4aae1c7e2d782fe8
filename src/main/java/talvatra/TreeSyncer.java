/*
 * Reconciles a tree's nodes with a TreeSource in one top-down pass. The root and every expanded
 * node have their children synced and are descended into; below a collapsed node only a limited
 * number of levels is synced, and anything deeper is dropped. For each node, syncChildren matches
 * the current children to the source's values by key, reuses matched nodes, removes the rest and
 * then moves nodes into the supplied order. The two sync entry points differ only in how keys are
 * taken and how deep collapsed subtrees go.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Brings the nodes of a tree in line with what a TreeSource supplies, reusing the existing nodes of
 * values that are still there, so that selection and expansion survive the sync.
 */
public final class TreeSyncer {
    private final TreeViewBase tree;
    private final TreeSource source;
    /**
     * Null means children are keyed by their ObjectNode2 value.
     */
    private final KeyProvider keys;
    /**
     * Levels synced below each collapsed node; the key-provider entry point passes
     * Integer.MAX_VALUE, which in effect syncs everything.
     */
    private final int depth;

    private TreeSyncer(@NotNull TreeViewBase tree, @NotNull TreeSource source, KeyProvider keys, int depth) {
        this.tree = tree;
        this.source = source;
        this.keys = keys;
        this.depth = depth;
    }

    /**
     * Syncs the root's subtree; existing nodes are matched by their value. Below collapsed nodes,
     * only as many levels as the mode says are loaded.
     */
    public static void sync(@NotNull TreeViewBase tree, @NotNull TreeSource source, @NotNull ChildLoadMode mode) {
        // Example: a mode depth of 1 syncs the children of each collapsed node and empties each of
        // those children.
        new TreeSyncer(tree, source, null, mode.getDepth()).syncRoot();
    }

    /**
     * Syncs the whole tree; existing nodes are matched by the keys of the given provider.
     */
    public static void sync(@NotNull TreeViewBase tree, @NotNull TreeSource source, @NotNull KeyProvider keys) {
        new TreeSyncer(tree, source, keys, Integer.MAX_VALUE).syncRoot();
    }

    private void syncRoot() {
        TreeNode2 root = tree.getRoot();
        // Without a root there is nothing to sync.
        if (root != null) {
            syncVisible(root);
        }
    }

    /**
     * The node is the root or an expanded node: its children are shown, so they are always loaded.
     */
    private void syncVisible(@NotNull TreeNode2 node) {
        for (TreeNode2 child : syncChildren(node)) {
            // Expansion is read after the children were synced, so reused nodes keep their
            // expanded state, while newly created nodes are not in the view's expanded set and
            // count as collapsed.
            if (tree.isNodeExpanded(child)) {
                syncVisible(child);
            } else {
                syncHidden(child, depth);
            }
        }
    }

    /**
     * Loads the given number of levels below a collapsed node and drops anything deeper.
     */
    private void syncHidden(@NotNull TreeNode2 node, int levels) {
        // Example with depth 2: a collapsed child C gets syncHidden(C, 2), its children are synced
        // with 1 level left, and their children get 0 and are emptied without asking the source.
        if (levels <= 0) {
            if (node.getChildCount() > 0) {
                node.removeAllChildren();
            }
            return;
        }

        for (TreeNode2 child : syncChildren(node)) {
            syncHidden(child, levels - 1);
        }
    }

    /**
     * Makes the node's children stand for the source's values, in the source's order, and returns
     * them.
     */
    @NotNull
    private List<TreeNode2> syncChildren(@NotNull TreeNode2 node) {
        List values = source.getChildren(node);

        Map<Object, TreeNode2> existing = new HashMap<>();
        // The children are copied before iterating; if two children share a key, the later one
        // replaces the earlier in the map.
        for (Iterator iterator = new ArrayList(node.getChildren()).iterator(); iterator.hasNext(); ) {
            TreeNode2 child = (TreeNode2) iterator.next();
            existing.put(keyOf(child), child);
        }

        List<TreeNode2> wanted = new ArrayList<>(values.size());
        for (Iterator iterator = values.iterator(); iterator.hasNext(); ) {
            Object value = iterator.next();
            TreeNode2 created = null;
            Object key;
            // With a key provider the key is read from a freshly created node, so one node is made
            // per value; that node is kept only when no existing child has the same key.
            if (keys != null) {
                created = source.createNode(value);
                key = keys.getKey(created);
            } else {
                key = value;
            }

            // remove rather than get: each existing node is claimed at most once, so a value
            // listed twice reuses the node only for its first occurrence and gets a new node the
            // second time.
            TreeNode2 child = existing.remove(key);
            if (child != null) {
                // matches returns true when it had to change the reused node; that node's
                // notifyRemoved is then called.
                if (source.matches(child, value)) {
                    child.notifyRemoved();
                }
            } else {
                child = created != null ? created : source.createNode(value);
            }
            wanted.add(child);
        }

        // Nodes whose value is gone are removed; the others are put into the supplied order.
        for (TreeNode2 stale : existing.values()) {
            // Stale nodes go before the reordering, so the index checks below see only kept and
            // new nodes.
            node.removeChild(stale);
        }
        for (int index = 0; index < wanted.size(); index++) {
            TreeNode2 child = wanted.get(index);
            // insertChild is called only where a node is not yet at its target index. Example:
            // children [A, B, C] and values [B, C]: A is removed, then B and C already sit at 0
            // and 1 and nothing is inserted.
            if (node.indexOfChild(child) != index) {
                node.insertChild(index, child);
            }
        }
        return wanted;
    }

    private Object keyOf(@NotNull TreeNode2 node) {
        // Without a key provider every child must be an ObjectNode2, and keys are compared with
        // equals and hashCode of the values.
        return keys != null ? keys.getKey(node) : ((ObjectNode2) node).getValue();
    }
}
