/*
 * Supplies the owner builder's menu on demand. It calls prepareMenu on every request before
 * reading the menu from the owner's menuProvider, and throws IllegalStateException if that menu is
 * null.
 */
package talvatra;

import org.eclipse.swt.widgets.Menu;

class LazyMenuProvider implements MenuProvider
{
    final SwtMenuBuilder owner;

    LazyMenuProvider(final SwtMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public Menu getMenu() {
        this.owner.prepareMenu();
        final Menu menu = this.owner.menuProvider.getMenu();
        if (menu == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return menu;
    }
}
