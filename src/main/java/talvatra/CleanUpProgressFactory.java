/*
 * Creates the confirmation dialog that CleanUpAction shows before a clean-up runs.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class CleanUpProgressFactory implements ResultFactory {
  final CleanUpAction action;

  CleanUpProgressFactory(CleanUpAction action) {
    this.action = action;
  }

  @Override
  public BaseDialog create(@NotNull final DialogDisplayer displayer) {
    TimedConfirmDialog dialog = new TimedConfirmDialog(CleanUpMessages.getActionName(), CleanUpMessages.getQuestion(),
            CleanUpMessages.getNote(), CleanUpMessages.getMenuName(), false, null, displayer);
    // The dialog is forced active, as CheckoutDialog also does in its constructor.
    dialog.markForceActive();
    if (dialog == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return dialog;
  }
}
