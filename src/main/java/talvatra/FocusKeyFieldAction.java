/*
 * Running the action hands focus to the owner's keyField, which is read from the owner at run
 * time.
 */
package talvatra;

/**
 * Moves focus to the key field of the owning panel.
 */
class FocusKeyFieldAction extends Action2 {
  final AcceleratorPanel owner;

  FocusKeyFieldAction(AcceleratorPanel accelPanel1) {
    owner = accelPanel1;
  }

  @Override
  protected void run() {
    owner.keyField.requestFocus();
  }
}
