/*
 * Shows an export failure message in a dialog titled "Exporting files". ExportJob returns this
 * task when an I/O error stops the export.
 */
package talvatra;

class ExportErrorTask implements EdtRunnable {

  final String message;

  final ExportJob job;

  ExportErrorTask(ExportJob exportJob, String message) {
    this.job = exportJob;
    this.message = message;
  }

  @Override
  public void runInEdt(DialogDisplayer displayer) {
    if (displayer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    Dialogs.showDialog("Exporting files", this.message, null, false, displayer);
  }
}
