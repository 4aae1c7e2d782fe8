/*
 * Reacts to OK in the project settings dialog. It fires the owner's change notifier first. Only
 * then, when the dialog returned root paths, does it build a ProjectFilesAction task from the
 * owner's holder, listener, context and sink factory and run it on the context's executor.
 */
package talvatra;

/**
 * Handles the outcome of the project settings dialog: on OK the changed settings are announced,
 * and roots chosen in the dialog are loaded into the project by a task.
 */
final class ProjectSettingsDialogHandler extends OkCancelHandler {
    final SettingsLoadTask owner;
    final ProjectSettingsDialog dialog;

    ProjectSettingsDialogHandler(SettingsLoadTask owner, ProjectSettingsDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    protected void onAffirm() {
        // Fired before any roots load, so listeners hear of the settings change even when no roots
        // changed.
        owner.changeNotifier.fireChanged();

        // Null means the user kept the current roots, so nothing has to be loaded.
        FileSet paths = dialog.getResultPaths();
        if (paths == null) {
            return;
        }

        SubversionTask task = ProjectFilesAction.create(paths, owner.projectHolder, owner.listener, owner.context, owner.sinkFactory);
        // The task is handed to the context's executor rather than run here.
        owner.context.getExecutor().execute(task);
    }
}
