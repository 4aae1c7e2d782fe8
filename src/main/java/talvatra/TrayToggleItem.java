/*
 * Click handler that flips the owner's enabled flag and then refreshes the owner. Once the tray
 * item is disposed, it returns without doing either.
 */
package talvatra;

import org.eclipse.swt.widgets.TrayItem;
import org.eclipse.swt.widgets.Widget;

import com.miratra.app.gui.OsDetector;

/** 
 * Toggles the owner's enabled state when triggered.
 */
class TrayToggleItem extends OsDetector {
    final TrayItem trayItem;
    final TrayIconManager owner;
    TrayToggleItem(TrayIconManager owner, int style, boolean flex, Widget parent, TrayItem trayItem) {
        super(style, flex, parent);
        this.owner = owner;
        this.trayItem = trayItem;
    } 

    @Override
    protected void onClick() {
        if (trayItem.isDisposed()) {
            return;
        }
        owner.enabled = !owner.enabled;
        owner.refresh();
    }
}
