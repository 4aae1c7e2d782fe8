/*
 * Forwards every caret move in the annotation text to the pane's group listeners, ignoring line
 * and column.
 */
package talvatra;

class AnnotateCaretListener implements CaretListener {
  final AnnotationPane view;

  AnnotateCaretListener(AnnotationPane view) {
    this.view = view;
  }

  @Override
  public void caretMoved(int line, int column) {
    view.notifyListeners();
  }
}
