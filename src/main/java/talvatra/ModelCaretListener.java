/*
 * Turns each caret move in the bound view into a change notification on the annotate model.
 */
package talvatra;

class ModelCaretListener implements CaretListener {
  final AnnotateModel model;

  ModelCaretListener(AnnotateModel model) {
    this.model = model;
  }

  @Override
  public void caretMoved(int line, int column) {
    model.notifyChanged();
  }
}
