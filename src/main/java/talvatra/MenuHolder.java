/*
 * Wraps an already built SWT menu as a MenuProvider; getMenu throws IllegalStateException if the
 * holder was built with null.
 */
package talvatra;

import org.eclipse.swt.widgets.Menu;

class MenuHolder implements MenuProvider
{
    final Menu menu;

    MenuHolder(final Menu menu) {
        this.menu = menu;
    }

    @Override
    public Menu getMenu() {
        final Menu menu = this.menu;
        if (menu == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return menu;
    }
}
