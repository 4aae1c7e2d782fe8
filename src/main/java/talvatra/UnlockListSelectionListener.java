/*
 * Passes editor value changes from the unlock list on to its controller, together with the list's
 * current selection.
 */
package talvatra;

/**
 * Forwards list selection changes to the controller's select().
 */
class UnlockListSelectionListener implements EditorValueListener {
  final UnlockListController owner;

  UnlockListSelectionListener(final UnlockListController controller) {
    owner = controller;
  }

  @Override
  public void editorChanged(final Editor f) {
    // A null editor is rejected before the selection is read.
    if (f == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // The selected value is cast to BugtraqGroup, so any other element type fails with
    // ClassCastException.
    owner.select((BugtraqGroup) owner.fileList.getSelectedValue());
  }
}
