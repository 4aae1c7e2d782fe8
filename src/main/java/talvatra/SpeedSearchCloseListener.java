/*
 * Dispose listener that clears the owner's popup and searchText, so the next typed key builds a
 * fresh popup instead of reusing a disposed one.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SpeedSearchCloseListener implements Listener {
	final SpeedSearch owner;

	SpeedSearchCloseListener(SpeedSearch speedSearch) {
		owner = speedSearch;
	}

	@Override
	public void handleEvent(Event event) {
		owner.popup = null;
		owner.searchText = null;
	}
}
