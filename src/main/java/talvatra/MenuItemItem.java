/*
 * Adapts an SWT MenuItem to MnemonicItem: getText and setText read and write the menu item's text,
 * so the builder can parse its words and later write back the text carrying the chosen mnemonic.
 */
package talvatra;

import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

final class MenuItemItem extends MnemonicItem {
  final MenuItem menuItem;

  MenuItemItem(MenuItem menuItem) {
    super();
    this.menuItem = menuItem;
  }

  @Override
  @NotNull
  protected String getText() {
    String text = menuItem.getText();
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
    menuItem.setText(text);
  }
}
