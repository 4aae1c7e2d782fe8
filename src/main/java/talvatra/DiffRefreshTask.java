/*
 * Deferred work from `DiffLinesListener`. Unless the editor is disposed, it updates the line model
 * and recomputes the diffs, and updates the presenter when auto-refresh is on.
 */
package talvatra;

class DiffRefreshTask implements Runnable {

    final DiffLinesListener owner;

    DiffRefreshTask(DiffLinesListener listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        if (owner.view.isDisposed()) {
            return;
        }

        owner.view.getLineModel().update();
        owner.owner.refreshDiffs();
        // Auto-refresh is read again here because it may have changed between scheduling and
        // running.
        if (owner.owner.autoRefresh) {
            owner.owner.updatePresenter();
        }
    }
}
