/*
 * Turns an editor change into a call to handleResult, passing both the owning panel's path field
 * and the changed editor to the result handler.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class EditorChangeCallback implements EditorHandler {
  final ResultHandler callback;
  final RevisionSelectionEditor owner;

  EditorChangeCallback(RevisionSelectionEditor editor, ResultHandler callback) {
    this.owner = editor;
    this.callback = callback;
  }

  @Override
  public void edit(@NotNull Editor editor) throws AppException {
    this.callback.handleResult(this.owner.editor, editor);
  }
}
