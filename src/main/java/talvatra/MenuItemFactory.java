/*
 * MenuButtonField implements this; its items insert the text at the caret of its input.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the menu item of a variable: shown with the label, it inserts the variable's text.
 */
public interface MenuItemFactory {

  @NotNull
  Action2 create(@NotNull String label, @NotNull String text);
}
