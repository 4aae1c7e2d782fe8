/*
 * Deferred task that reloads the dialog when run, doing nothing if the dialog was disposed before
 * the event loop reached it.
 */
package talvatra;

class ReloadRunnable implements Runnable {
    final AsyncRepositoryBrowserDialog dialog;

    ReloadRunnable(AsyncRepositoryBrowserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.isDisposed()) {
            return;
        }
        dialog.reload();
    }
}
