/*
 * Selects and focuses the editor line for a binding picked in the editor's left bar.
 */
package talvatra;

class AnnotateSelectionListener implements SelectionListener2 {
  final AnnotationPane view;

  AnnotateSelectionListener(AnnotationPane view) {
    this.view = view;
  }

  public void selectItem(final NodeBinding item) {
    view.table.selectItem(item, true);
    view.table.focus();
  }

  @Override
  public void onSelect(Object selection) {
    // The selection object is cast to NodeBinding, so any other type fails here.
    selectItem((NodeBinding)selection);
  }
}
