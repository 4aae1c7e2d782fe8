/*
 * Gives one button a keyboard mnemonic from its text, using a one-off MnemonicBuilder instead of a
 * dialog's own mnemonic handling.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

/**
 * Readies buttons that are added outside of a dialog's own mnemonic handling.
 */
final class ButtonUtil {
  private ButtonUtil() {
  }

  /**
   * Gives the button a keyboard mnemonic from its text, unless the text already carries one.
   */
  static void prepare(@NotNull Button button) {
    MnemonicBuilder.createImmediate().addButton(button);
  }
}
