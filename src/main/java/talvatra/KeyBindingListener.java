/*
 * Only onViewAttached does anything: it installs the action as the tree view's double-click
 * command. The other three handlers are empty.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

/**
 * Binds an action to a revisions view's default selection (double-click or Return on a row); it
 * measures and paints nothing.
 */
final class KeyBindingListener implements ItemEventListener {
    private final Action2 action;

    KeyBindingListener(@NotNull RevisionsView view, @NotNull Action2 action) {
        this.action = action;
    }

    @Override
    public void onItemSelected(TreeNode2 data, TreeItem item) {
    }

    @Override
    public void onItemClicked(TreeNode2 node, Event event) {
    }

    @Override
    public void onItemDoubleClicked(TreeNode2 node, Event event) {
    }

    @Override
    public void onViewAttached(TreeViewBase owner) {
        // The command is set on attach, the one point where the tree view is handed to this
        // listener.
        owner.setDoubleClickCommand(action);
    }
}
