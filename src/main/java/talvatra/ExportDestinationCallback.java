/*
 * OK handler of the export dialog. It asks the panel for the target file and stores that file's
 * parent on the action as the next default directory. It then queues a FileExportTask for the
 * node's repository URL at the action context's revision, with the panel's overwrite choice.
 */
package talvatra;

import java.io.File;

/**
 * Handles the export dialog result: remembers the directory and queues the export task.
 */
class ExportDestinationCallback extends OkCancelHandler {
    final ExportDestinationPanel dialog;
    final FileNode node;
    final ExportAction action;
    final ClientContext2 taskContext;
    final DialogDisplayer uiContext;

    ExportDestinationCallback(ExportAction action, ExportDestinationPanel dialog, FileNode node, ClientContext2 taskContext, DialogDisplayer uiContext) {
        this.action = action;
        this.dialog = dialog;
        this.node = node;
        this.taskContext = taskContext;
        this.uiContext = uiContext;
    }

    @Override
    protected void onAffirm() {
        File localFile = this.dialog.perform();
        // No file chosen: forget the directory so the next default is just the name.
        if (localFile == null) {
            this.action.destinationDir = null;
            return;
        }
        // A file given without a parent directory leaves null here too.
        this.action.destinationDir = localFile.getParentFile();

        RepoUrl localSvnUrl = this.node.resolveRepository();
        // The revision may be null; it is passed to the task unchanged.
        Long localLong = this.action.context.getRevision();
        boolean bool = this.dialog.isOverwrite();
        // Export runs on the task queue, not on the dialog thread.
        this.action.context.getRequestQueue().accept(new FileExportTask(localSvnUrl, localLong, localFile, bool, this.taskContext, this.uiContext, Runnables.DEFAULT));
    }
}
