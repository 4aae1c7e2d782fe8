/*
 * Visitor that turns a walk over FileNode2 paths into TreeNodes under a TreeSelection, keyed by
 * path so repeated visits update existing nodes. Paths found in the caller's pendingPaths set are
 * removed from it and marked. A node whose own path was pending is set changed, and pending status
 * entries are attached to the node.
 */
package talvatra;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TreeNodeBuilder implements Visitor {
    private final Map nodesByPath;

    final TreeSelection root;

    /**
     * The caller's set, not a copy; each visit removes the paths it handles.
     */
    final Set pendingPaths;

    TreeNodeBuilder(TreeSelection root, Set pendingPaths) {
        this.root = root;
        this.pendingPaths = pendingPaths;
        this.nodesByPath = new HashMap();
    }

    @Override
    public boolean visit(FileNode2 current, List entries, List remoteEntries, FileNode2 parent) {
        TreeNode node;

        if (parent == null) {
            node = Log2.requireNonNull(Selection.createNode(current, root.getTree()));
        } else {
            // Found only if an earlier visit registered the parent's node or listed it among some
            // node's children.
            TreeNode p = (TreeNode) Log2.requireNonNull(this.nodesByPath.get(parent.getPath()));

            TreeNode n = (TreeNode) nodesByPath.get(current.getPath());

            if (n != null) {
                node = n;
                node.update(current);
            } else {
                node = p.createChild(current);
            }
        }

        this.nodesByPath.put(current.getPath(), node);

        // Registering the children lets a later visit of a child reuse and update that node
        // instead of creating a second one.
        for (final Iterator iterator = node.getChildren().iterator();
             iterator.hasNext(); ) {
            TreeNode child = (TreeNode) iterator.next();
            this.nodesByPath.put(child.getPath(), child);
        }
        if (this.pendingPaths.remove(current.getPath())) {
            node.setChanged(true);
        }
        Set sign = null;

        for (final Iterator iterator = entries.iterator();
             iterator.hasNext(); ) {
            StatusEntry2 entry = (StatusEntry2) iterator.next();

            if (this.pendingPaths.remove(entry.getEntry())) {
                if (sign == null) {
                    sign = new HashSet();
                }
                sign.add(entry);
            }
        }

        if (sign != null) {
            node.addStatuses(sign);
        }

        return true;
    }
}
