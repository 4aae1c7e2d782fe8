/*
 * Popup menu filler for the available-items table: each time the menu is filled, it adds only the
 * single action given at construction, which the panel sets to its Add action.
 */
package talvatra;

import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.MenuContributor;

class ContextMenuSetup extends MenuContributor
{
  final Action2 action;

  final MenuStructurePanel owner;

  ContextMenuSetup(MenuStructurePanel owner, Action2 action)
  {
    super();
    this.owner = owner;
    this.action = action;
  }

  @Override
  protected void fillMenu(MenuBuilder menu)
  {
    if (menu == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else
    {
      menu.addItem(action);
      return;
    }
  }
}
