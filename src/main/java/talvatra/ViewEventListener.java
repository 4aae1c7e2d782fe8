/*
 * Handles two SWT event types from the view. A selection resets the change tracker, restyles both
 * editors and refreshes the view. A resize only pauses the change tracker. Every other event type
 * is ignored.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ViewEventListener implements Listener {

    final DiffView owner;

    ViewEventListener(DiffView owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event e) {
        if (e.type == SWT.Selection) {
            // The tracker is reset before restyling, so the refresh that follows starts from a
            // fresh tracker state.
            owner.changeTracker.reset();
            owner.leftEditor.refreshStyle();
            owner.rightEditor.refreshStyle();
            owner.viewRefresher.refresh();
        } else if (e.type == SWT.Resize) {
            owner.changeTracker.pause();
        }
    }
}
