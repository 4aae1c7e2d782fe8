/*
 * Calls its owner's showPopup when the status bar button is selected, which re-sends the current
 * notifications to the panel.
 */
package talvatra;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class StatusItemSelectionListener extends SelectionAdapter {
	final NotificationStatusBar owner;

	StatusItemSelectionListener(NotificationStatusBar owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent theEvent) {
		owner.showPopup();
	}
}
