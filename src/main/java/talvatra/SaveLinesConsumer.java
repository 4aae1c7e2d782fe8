/*
 * Saves the owner's document with the chosen line separator. It records the separator, writes the
 * lines, snapshots the document state, runs the owner's post-save step and then the continuation.
 */
package talvatra;

import java.io.IOException;
import org.jetbrains.annotations.NotNull;

class SaveLinesConsumer implements ValueCallback<LineSeparator> {

  final Runnable runnable;
  final EditableFileModel owner;

  SaveLinesConsumer(EditableFileModel owner, Runnable runnable) {
    this.owner = owner;
    this.runnable = runnable;
  }

  @Override
  public void consume(@NotNull LineSeparator lineSeparator) {
    // The separator is recorded before the write, so it is kept even if saving fails.
    owner.settings = new LineSeparatorHolder(lineSeparator);

    try {
      owner.sourceProvider.loadPreview(owner.documentType.getLines(), lineSeparator);
      owner.content = owner.document.getState();
      owner.afterSave();
      runnable.run();
    } catch (IOException e) {
      // On failure only the dialog appears: the snapshot, afterSave and the continuation are all
      // skipped.
      Dialogs.showDialog(SaveStrings.getSaveButtonLabel(), SaveStrings.getSaveErrorMessage(e), null, false, owner.context);
    }
  }
}
