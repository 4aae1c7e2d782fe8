/*
 * Background step of the cache dialog's OK path. It writes the root paths and cleanup flag through
 * the dialog's StateCacheClient, then hands back a result to run on the display side.
 */
package talvatra;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

class CacheApplyLoader implements ActionFactory {
    final CacheDialog dialog;

    CacheApplyLoader(CacheDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public EdtRunnable create(@NotNull CommandRequest executionState, @NotNull CancelToken cancelToken) {
        if (executionState == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            try {
                // Uses the fields stored by performOk, not the live widgets.
                boolean restartRequired = this.dialog.loader.writeEntries(this.dialog.rootPaths, this.dialog.cleanupEnabled);
                // The boolean from writeEntries goes to CacheApplySuccess, which closes the dialog
                // when it is true.
                return new CacheApplySuccess(this, restartRequired);
            } catch (IOException e) {
                // After the I/O error is reported, the returned CacheApplyFailure only re-enables
                // the dialog and leaves it open for another try.
                ExceptionReporter.reportIoError(e, this.dialog.getDisplayer(), CacheDialog.LOG);
                return new CacheApplyFailure(this);
            }
        }
    }
}
