/*
 * Table callback that opens the first level of groups in a tree view.
 */
package talvatra;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Expands every top-level group of the table, so that the entries of each group are visible.
 */
public abstract class ResultFilterBase implements TableCallback {
    @Override
    public void apply(@NotNull TreeViewBase view) {
        TreeNode2 root = view.getRoot();
        // A view without a root has nothing to expand.
        if (root == null) {
            return;
        }

        // Only the root's direct children are expanded; deeper groups keep their state.
        for (Iterator iterator = root.getChildren().iterator(); iterator.hasNext(); ) {
            view.setNodeExpanded((TreeNode2) iterator.next(), true);
        }
    }
}
