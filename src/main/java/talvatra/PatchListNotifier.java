package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Reports on the EDT where the combined patch was written.
 */
class PatchListNotifier implements EdtRunnable {
  final PatchListWriter writer;

  PatchListNotifier(PatchListWriter writer){
    this.writer = writer;
  }

  @Override
  public void runInEdt(@NotNull DialogDisplayer dialog) {
    // The count is the size of the target list handed to the writer.
    Dialogs.showQuestion(DiffLabels.getCreatePatchText(), "Patch generated.", "The patch for " + writer.targets.size() + " files has been generated at " + writer.outputFile.getAbsolutePath() + ".", false, dialog);
  }
}
