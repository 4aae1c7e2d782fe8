/*
 * Background step run when the cache dialog opens. It clears the cleanup checkbox, fetches the
 * current root paths through the dialog's StateCacheClient, and returns a display-side result.
 * Each result first calls setBusy(true), which re-enables the dialog.
 */
package talvatra;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.SwtThreads;

class CacheRootLoader implements ActionFactory {
    final CacheDialog dialog;

    CacheRootLoader(CacheDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public EdtRunnable create(@NotNull CommandRequest executionState, @NotNull CancelToken cancelToken) {
        if (executionState == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // The checkbox change goes through runSyncUnlessDisposed on the dialog's shell rather
            // than being made directly here.
            SwtThreads.runSyncUnlessDisposed(() -> {
                this.dialog.cleanupCheckBox.setSelected(false);
            }, this.dialog.getShell());
            List rootPaths;
            try {
                rootPaths = this.dialog.loader.fetchEntries();
            } catch (IOException e) {
                ExceptionReporter.reportIoError(e, this.dialog.getDisplayer(), CacheDialog.LOG);
                // After the I/O error is reported, the result closes the dialog.
                return (displayer) -> {
                    this.dialog.setBusy(true);
                    this.dialog.cancel();
                };
            }

            // A null list is reported with the no-cache-found error, and the cache dialog closes
            // once any option of that error dialog is chosen.
            if (rootPaths == null) {
                return (displayer) -> {
                    this.dialog.setBusy(true);
                    CheckboxMessageDialog.showError(StatusCacheTexts.getStatusCacheLabel(), StatusCacheTexts.getNoCacheFoundMessage(), StatusCacheTexts.getStartServiceHint(), false, displayer).show((DialogOptionHandler) option -> this.dialog.cancel());
                };
            } else {
                // A non-null list, even an empty one, replaces the panel's items.
                return (displayer) -> {
                    this.dialog.setBusy(true);
                    this.dialog.rootPathsPanel.setItems(rootPaths);
                };
            }
        }
    }
}
