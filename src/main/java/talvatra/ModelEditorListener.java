/*
 * Relays each value change of the bound group field editor to the annotate model as a change
 * notification.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ModelEditorListener implements EditorValueListener {
  final AnnotateModel model;

  ModelEditorListener(AnnotateModel model) {
    this.model = model;
  }

  @Override
  public void editorChanged(@NotNull Editor editor) {
    model.notifyChanged();
  }
}
