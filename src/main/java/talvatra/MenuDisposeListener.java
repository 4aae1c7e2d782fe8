package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Tells the populator when the row menu it filled is disposed.
 */
class MenuDisposeListener implements Listener {
	final ContextMenuListener parent;

	MenuDisposeListener(ContextMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public void handleEvent(Event event) {
		// Assumes popupMenuHandler is set; this listener is only added to menus the populator filled.
		parent.owner.popupMenuHandler.onMenuDisposed(parent.owner.popupMenu);
	}
}
