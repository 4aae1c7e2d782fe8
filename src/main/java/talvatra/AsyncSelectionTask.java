/*
 * Continuation that runs after a wizard page has applied its selection: it requires the selection
 * to carry entries, finds the page's position in the view's item list, and asks the view to apply
 * the selection to the pages after it.
 */
package talvatra;

import java.util.Set;

class AsyncSelectionTask implements Runnable {
    final UnlockOptions request;
    final UnlockPanel item;
    final boolean restoreState;
    final ChangeSetView view;

    AsyncSelectionTask(final ChangeSetView view, final UnlockOptions request, final UnlockPanel currentPanel, final boolean go) {
        this.view = view;
        this.request = request;
        this.item = currentPanel;
        this.restoreState = go;
    }

    @Override
    public void run() {
        final Set result = request.getEntries();
        Log2.requireNonNull(result);

        final int startIndex = view.items.indexOf(item);
        Log2.assertTrue(startIndex >= 0);

        // Starting one past the page means the page that produced the selection is not checked
        // again; restoreState is passed on as selectFrom's toCurrent flag.
        view.selectFrom(request, startIndex + 1, restoreState);
    }
}
