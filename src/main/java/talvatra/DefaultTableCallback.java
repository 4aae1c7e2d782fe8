/*
 * Walks the tree from the root along the first child of each node and expands each node it reaches
 * while the node holds a revision group.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Expands the first group of the table and, level by level, its first sub group, so the newest
 * revisions are shown after a date based layout has been applied.
 */
public final class DefaultTableCallback implements TableCallback {
    @Override
    public void apply(@NotNull TreeViewBase view) {
        TreeNode2 node = view.getRoot();
        while (node != null && node.getChildCount() > 0) {
            TreeNode2 first = node.getChild(0);
            // Every first child is cast to ObjectNode2; the walk ends at the first value that is
            // not a RevisionGroup, at a leaf or at a null root.
            if (!(((ObjectNode2) first).getValue() instanceof RevisionGroup)) {
                return;
            }
            view.setNodeExpanded(first, true);
            node = first;
        }
    }
}
