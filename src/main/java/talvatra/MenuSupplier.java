/*
 * Hands a fixed SWT Menu to the menu builder, and fails with IllegalStateException if that menu is
 * null.
 */
package talvatra;

import org.eclipse.swt.widgets.Menu;

class MenuSupplier implements MenuProvider {
  final Menu menu;
  final ToolsMenuAction owner;

  MenuSupplier(ToolsMenuAction owner, Menu menu) {
    this.owner = owner;
    this.menu = menu;
  }

  @Override
  public Menu getMenu() {
    Menu result = this.menu;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return result;
    }
  }
}
