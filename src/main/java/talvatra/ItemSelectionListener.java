/*
 * Reacts only to selection: when a row is selected, it runs the callback if the view is still
 * alive. Clicks, double-clicks and attachment are ignored.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

/**
 * Runs a callback whenever a row of a revisions view gets selected.
 */
final class ItemSelectionListener implements ItemEventListener {
    private final RevisionsView view;
    private final RevisionsViewListener callback;

    ItemSelectionListener(@NotNull RevisionsView view, @NotNull RevisionsViewListener callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onItemSelected(TreeNode2 data, TreeItem item) {
        // Skipped once the view is disposed, so late selection events do not run the callback
        // against a closed view.
        if (!view.isDisposed()) {
            callback.invoke();
        }
    }

    /**
     * These three handlers do nothing; only selection matters here.
     */
    @Override
    public void onItemClicked(TreeNode2 node, Event event) {
    }

    @Override
    public void onItemDoubleClicked(TreeNode2 node, Event event) {
    }

    @Override
    public void onViewAttached(TreeViewBase owner) {
    }
}
