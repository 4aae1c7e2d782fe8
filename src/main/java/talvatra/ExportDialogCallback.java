/*
 * Resumes the export dialog's OK step once the user agrees to overwrite an existing zip file.
 */
package talvatra;

class ExportDialogCallback extends OkCancelHandler {

  final ExportDialog dialog;

  ExportDialogCallback(ExportDialog exportDialog) {
    super();
    dialog = exportDialog;
  }

  @Override
  protected void onAffirm() {
    dialog.superPerformOk();
  }
}
