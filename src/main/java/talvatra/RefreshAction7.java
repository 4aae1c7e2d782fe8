package talvatra;

/**
 * Moves focus to the key field of the owning panel.
 */
class RefreshAction7 extends Action2 {
  final AcceleratorPanel owner;

  RefreshAction7(AcceleratorPanel accelPanel1) {
    owner = accelPanel1;
  }

  @Override
  protected void run() {
    owner.keyField.requestFocus();
  }
}
