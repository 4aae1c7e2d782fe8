/*
 * SWT listener that runs the given Runnable on every event and ignores the event's contents; owner
 * is only stored.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class RunnableListener implements Listener {
    RunnableListener(TrayIconManager owner, Runnable action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void handleEvent(Event event) {
        action.run();
    }
    final Runnable action;
    final TrayIconManager owner;
}
