/*
 * Opens the given menu below its control whenever a mouse button is pressed on it. mouseDown is
 * the only handler overridden, so other mouse events keep MouseAdapter's empty behaviour.
 */
package talvatra;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

import com.miratra.app.gui.PopupMenus;

class MenuMouseListener extends MouseAdapter
{

    final Control control;

    final Menu menu;

    final StatusBar statusBar;

    MenuMouseListener(final StatusBar statusBar, final Control control, final Menu menu)
    {
        this.statusBar = statusBar;
        this.control = control;
        this.menu = menu;
    }

    public void mouseDown(final MouseEvent e)
    {
        PopupMenus.showMenuBelow(this.control, this.menu, false);
    }

}
