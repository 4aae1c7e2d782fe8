/*
 * Supplies a shell's menu bar as the target for menu building. The bar is created or emptied once,
 * on the first request, and cached after that.
 */
package talvatra;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

class MenuBarProvider implements MenuProvider {
    final Shell shell;
    private Menu menu;
    final MenuBuilder outer;

    MenuBarProvider(MenuBuilder menuBuilder, Shell shell1) {
        outer = menuBuilder;
        shell = shell1;
    }

    @NotNull
    @Override
    public Menu getMenu() {
        // Only the first call touches the shell. Later calls return the cached menu without
        // clearing any items added since.
        if (menu == null) {
            // Reuse an existing menu bar after clearing it, otherwise create one.
            menu = shell.getMenuBar();
            if (menu != null) {
                MenuItem[] items = menu.getItems();
                for (MenuItem item : items) {
                    item.dispose();
                }
            } else {
                menu = new Menu(shell, 2);
                shell.setMenuBar(menu);
            }
        }

        return menu;
    }
}
