/*
 * Routes SWT events to the owning pane. A mouse move updates the tooltip, mouse up handles a
 * click, focus loss clears the selection and MenuDetect shows the context menu.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Dispatches the four event types registered in LinkedTextPane; any other type is ignored.
 */
class LinkedTextPaneListener implements Listener {
    /**
     * The pane that all four handlers call. It is set once, in the constructor.
     */
    final LinkedTextPane owner;

    LinkedTextPaneListener(LinkedTextPane linkedTextPane) {
        this.owner = linkedTextPane;
    }

    @Override // org.eclipse.swt.widgets.Listener
    public void handleEvent(Event event) {
        if (event.type == SWT.MouseMove) {
            this.owner.updateTooltip(event);
            return;
        }
        if (event.type == SWT.MouseUp) {
            this.owner.handleClick(event);
        } else if (event.type == SWT.FocusOut) {
            this.owner.clearSelection();
        } else if (event.type == SWT.MenuDetect) {
            this.owner.showContextMenu(event);
        }
    }
}
