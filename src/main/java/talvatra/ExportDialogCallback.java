package talvatra;

class ExportDialogCallback extends OptionHandler4 {

  final ExportDialog dialog;

  /**
   * Handles the overwrite question raised by ExportDialog.
   */
  ExportDialogCallback(ExportDialog exportDialog) {
    super();
    dialog = exportDialog;
  }

  @Override
  protected void onAffirm() {
    dialog.superPerformOk();
  }
}
