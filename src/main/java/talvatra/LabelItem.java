/*
 * Adapts an SWT Label to MnemonicItem: getText and setText read and write the label's text, so the
 * builder can parse its words and later write back the text carrying the chosen mnemonic.
 */
package talvatra;

import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

final class LabelItem extends MnemonicItem {
  final Label label;

  LabelItem(Label label) {
    super();
    this.label = label;
  }

  @Override
  @NotNull
  protected String getText() {
    String text = label.getText();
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
    label.setText(text);
  }
}
