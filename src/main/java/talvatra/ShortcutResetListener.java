/*
 * When the shortcut text is disposed, removes the traversal filter from the display if it is still
 * installed.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ShortcutResetListener implements Listener {
    final FocusFilterRegistrar focusFilter;
    final ShortcutInput owner;

    ShortcutResetListener(ShortcutInput input, FocusFilterRegistrar registrar) {
        owner = input;
        focusFilter = registrar;
    }

    @Override
    public void handleEvent(Event event) {
        focusFilter.uninstall();
    }
}
