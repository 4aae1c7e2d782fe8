/*
 * Adapts an SWT Button to MnemonicItem: getText and setText read and write the button's label, so
 * the builder can parse the words and later write back the text carrying the chosen mnemonic.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

final class ButtonItem extends MnemonicItem {
  final Button button;

  ButtonItem(Button button) {
    super();
    this.button = button;
  }

  @Override
  @NotNull
  protected String getText() {
    String text = button.getText();
    if (text == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return text;
  }

  @Override
  protected void setText(@NotNull String text) {
    if (text == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    button.setText(text);
  }
}
