/*
 * Confirmation handler that, when affirmed, saves the revision through the loader using the
 * originating action's settings.
 */
package talvatra;

class StartLoadHistoryTask extends OkCancelHandler {
    final FileSaveOperation loader;
    final LoadHistoryCallback callback;

    StartLoadHistoryTask(LoadHistoryCallback callback, FileSaveOperation loader) {
        this.callback = callback;
        this.loader = loader;
    }

    @Override
    protected void onAffirm() {
        this.loader.saveRevision(this.callback.action.settings);
    }
}
