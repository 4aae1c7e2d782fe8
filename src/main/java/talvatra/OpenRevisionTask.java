/*
 * Confirmation handler for the export-destination dialog of OpenRevisionAction; on affirm it
 * records the chosen location on the action and passes a FileExportTask to the consumer.
 */
package talvatra;

import java.io.File;

class OpenRevisionTask extends OkCancelHandler {
  final ExportDestinationPanel dialog;
  final RepoUrl url;
  final File localFile;
  final long revision;
  final ClientContext2 clientContext;
  final OpenRevisionAction owner;

  OpenRevisionTask(OpenRevisionAction owner, ExportDestinationPanel dialog, RepoUrl url, File localFile, long revision, ClientContext2 clientContext) {
    super();
    this.owner = owner;
    this.dialog = dialog;
    this.url = url;
    this.localFile = localFile;
    this.revision = revision;
    this.clientContext = clientContext;
  }

  @Override
  protected void onAffirm() {
    File file = this.dialog.perform();
    // A null file from perform ends the handler without changing the remembered directory or
    // queuing anything.
    if (file == null) {
      return;
    }
    this.owner.outputDirectory = file.getParentFile();
    this.owner.lastRepository = this.url;
    boolean overwriteExisting = this.dialog.isOverwrite();
    // A DeleteTempFileTask callback, which notifies the file monitor about the written file, is
    // attached only when the entry had a local file; otherwise Runnables.NONE is passed.
    Runnable callback = this.localFile != null ? new DeleteTempFileTask(this, file) : Runnables.NONE;
    FileExportTask op = new FileExportTask(this.url, new Long(this.revision), file, overwriteExisting, this.clientContext, this.owner.options, callback);
    this.owner.consumer.accept(op);
  }
}
