/*
 * SWT listener that shows the given menu whenever an event fires. Once the menu is disposed, it
 * returns without touching the menu.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

final class MenuRevealListener implements Listener {
    MenuRevealListener(Menu menu) {
        menu_ = menu;
    }

    @Override
    public void handleEvent(Event event) {
        if (menu_.isDisposed()) {
            return;
        }
        menu_.setVisible(true);
    }
    final Menu menu_;
}
