/*
 * Shown after PatchFileWriter finishes, it names the target whose patch was written and gives the
 * output file's absolute path, read from the writer's package-visible fields.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class PatchFileNotifier implements EdtRunnable {
  final PatchFileWriter writer;

  PatchFileNotifier(PatchFileWriter writer){
    this.writer = writer;
  }

  @Override
  public void runInEdt(@NotNull DialogDisplayer dialog) {
    Dialogs.showQuestion(DiffLabels.getCreatePatchText(), "Patch generated.", "The patch for " + writer.target.getDisplayPath() + " has been generated at " + writer.outputFile.getAbsolutePath() + ".", false, dialog);
  }
}
