/*
 * Holds the panel and calls its updateCurrentKeyStroke on each row selection change, keeping no
 * state of its own.
 */
package talvatra;

/**
 * Updates the shown key stroke whenever the table selection changes.
 */
class AcceleratorSelectionListener implements RowSelectionListener3 {
  final AcceleratorPanel owner;

  AcceleratorSelectionListener(AcceleratorPanel accelPanel1) {
    owner = accelPanel1;
  }

  @Override
  public void rowSelectionChanged() {
    owner.updateCurrentKeyStroke();
  }
}
