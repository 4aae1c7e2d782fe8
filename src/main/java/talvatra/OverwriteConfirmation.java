/*
 * Builds the overwrite question shown when FileSystemExporter meets an existing target file; the
 * exporter then reads the answer through getOption.
 */
package talvatra;

import java.io.File;

class OverwriteConfirmation extends DialogRunner {

  final File file;

  final FileSystemExporter exporter;


  OverwriteConfirmation(FileSystemExporter exporter, File file) {
    super();
    this.file = file;
    this.exporter = exporter;
  }

  @Override
  protected BaseDialog createDialog() {
    // The title is the export title, the question names the file, and the detail gives its
    // absolute path; the dialog is shown through the exporter's displayer.
    DialogButtonPanel dialog = new DialogButtonPanel(this, AbstractMessageDialog.QUESTION, ExportStrings.getExportTitle(), ExportStrings.getOverwriteQuestion(this.file), ExportStrings.getFileExistsQuestion(this.file), this.exporter.taskContext);
    if (dialog == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return dialog;
  }
}
