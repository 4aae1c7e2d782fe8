package talvatra;

/**
 * Updates the shown key stroke whenever the table selection changes.
 */
class SelectionListener4 implements RowSelectionListener3 {
  final AcceleratorPanel owner;

  SelectionListener4(AcceleratorPanel accelPanel1) {
    owner = accelPanel1;
  }

  @Override
  public void rowSelectionChanged() {
    owner.updateCurrentKeyStroke();
  }
}
