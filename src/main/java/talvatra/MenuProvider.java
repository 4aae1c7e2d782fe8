/*
 * Source of the SWT Menu into which built menu items are placed.
 */
package talvatra;

import org.eclipse.swt.widgets.Menu;

public interface MenuProvider {
    Menu getMenu();
}
