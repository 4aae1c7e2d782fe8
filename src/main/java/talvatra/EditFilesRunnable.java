/*
 * Defers a lock-and-edit run: it holds the selected files and their collaborators and passes them
 * all to LockAndEditOperation.lockAndEdit when run. confirmLargeSelection can therefore call it
 * directly or after the user confirms.
 */
package talvatra;

import java.util.List;

final class EditFilesRunnable implements Runnable {
    final List files;
    final ProjectWorkspace workspace;
    final PropertySettingsHost settings;
    final ActionContext context;
    final MessageEditorFactory listener;

    EditFilesRunnable(List files, ProjectWorkspace workspace,
                      PropertySettingsHost settings, ActionContext context, MessageEditorFactory listener) {
        this.files = files;
        this.workspace = workspace;
        this.settings = settings;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        LockAndEditOperation.lockAndEdit(files, workspace, settings, context, listener);
    }
}
