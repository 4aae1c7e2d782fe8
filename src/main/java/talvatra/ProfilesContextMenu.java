/*
 * Fills the profile table's popup menu with the single action it was given, which in
 * AliasListPanel is the remove action.
 */
package talvatra;

import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.MenuPopulator;
import org.jetbrains.annotations.NotNull;

class ProfilesContextMenu extends MenuPopulator {
  final Action2 action;
  final AliasListPanel panel;

  ProfilesContextMenu(final AliasListPanel _panel, final Action2 action) {
    super();
    this.panel = _panel;
    this.action = action;
  }

  @Override
  protected void populateMenu(final @NotNull MenuBuilder menu) {
    menu.addItem(this.action);
  }
}
