/*
 * Listener on the popup's text field: key presses go to handleKey, focus loss closes the popup,
 * and each edit reruns the search from the current item and resizes the popup.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SpeedSearchTextListener implements Listener {
	private boolean updating;
	final SpeedSearch owner;

	SpeedSearchTextListener(SpeedSearch speedSearch) {
		owner = speedSearch;
	}

	@Override
	public void handleEvent(Event event) {
		if (owner.searchText == null) {
			return;
		}
		if (event.type == SWT.KeyDown) {
			if (event.doit) {
				owner.handleKey(event);
			}
			return;
		}
		if (event.type == SWT.FocusOut) {
			owner.hidePopup();
			return;
		}
		if (event.type == SWT.Modify) {
			// The flag stops Modify events fired during the search or resize, such as
			// resizePopup's temporary text change, from starting another pass.
			if (updating) {
				return;
			}
			updating = true;
			try {
				owner.moveSelection(0);
				owner.resizePopup();
			} finally {
				updating = false;
			}
		}
	}
}
