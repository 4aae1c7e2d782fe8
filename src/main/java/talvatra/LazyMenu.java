/*
 * Submenu that creates its SWT Menu and cascade item in the parent's menu on the first getMenu
 * call and returns that same Menu afterwards, so a LazyMenu that is never asked adds no item.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

class LazyMenu implements MenuProvider {

  private final MenuProvider parent;
  private final String text;
  private Menu menu;
  /**
   * Null until getMenu first runs.
   */
  MenuItem menuItem;

  public LazyMenu(@NotNull final MenuProvider parent, @NotNull final String text) {
    this.parent = parent;
    this.text = text;
  }

  @NotNull
  @Override
  public Menu getMenu() {
    if (this.menu == null) {
      final Menu parentMenu = this.parent.getMenu();
      this.menu = new Menu(parentMenu);
      this.menuItem = new MenuItem(parentMenu, SWT.CASCADE);
      this.menuItem.setText(this.text);
      this.menuItem.setMenu(this.menu);
    }
    return this.menu;
  }

}
