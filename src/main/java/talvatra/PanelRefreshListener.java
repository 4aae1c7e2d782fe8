/*
 * Fills the user name table's context menu with the panel's remove action, which it reads from
 * userGrid each time the menu is built.
 */
package talvatra;

import com.miratra.app.gui.ContextMenuContributor;
import com.miratra.app.gui.MenuBuilder;
import org.jetbrains.annotations.NotNull;

class PanelRefreshListener
    extends ContextMenuContributor {

  final UserNameSettingsPanel owner;

  PanelRefreshListener(UserNameSettingsPanel owner) {
    this.owner = owner;
  }

  @Override
  protected void populate(@NotNull final MenuBuilder menuBuilder) {
    menuBuilder.addItem(owner.userGrid);
  }

}
