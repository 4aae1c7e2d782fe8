package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

/**
 * Runs an action when a revision or changed path of a revisions view is double-clicked.
 */
final class KeyBindingListener implements ItemEventListener {
    private final RevisionsView view;
    private final Action2 action;

    KeyBindingListener(@NotNull RevisionsView view, @NotNull Action2 action) {
        this.view = view;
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
        Object value = ((ObjectNode2) node).getValue();
        if (!view.isDisposed() && (value instanceof RevisionEntry || value instanceof RevisionChildEntry)) {
            action.execute(event.widget);
        }
    }

    @Override
    public void onViewAttached(TreeViewBase owner) {
    }
}
