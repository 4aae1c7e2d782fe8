/*
 * Handles the panel composite's wheel and dispose events. Wheel events page through the
 * notifications at most once per 100 ms. Disposal removes from the store every notification the
 * panel still lists.
 */
package talvatra;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class NotificationPanelListener implements Listener {
	private long lastWheelTime;

	final NotificationPanel panel;

	NotificationPanelListener(NotificationPanel panel) {
		this.panel = panel;
	}

	@Override
	public void handleEvent(Event e) {
		if (e.type == SWT.MouseWheel) {
			// Debounce wheel event
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastWheelTime < 100) {
				return;
			}

			lastWheelTime = currentTime;

			// The sign of e.count chooses the direction.
			panel.selectNext(e.count);
		} else if (e.type == SWT.Dispose) {
			NotificationStore store = panel.context.getStore();
			for (Iterator<Notification> iterator = panel.notifications.iterator(); iterator.hasNext();) {
				store.remove(iterator.next());
			}
		}
	}
}
