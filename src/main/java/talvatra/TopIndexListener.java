/*
 * Runs its callback only when the table's top row index differs from the one seen at the previous
 * event. The stored index starts at 0, so a first event at index 0 does nothing.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class TopIndexListener implements Listener {
	final RevisionTable owner;
	final Updatable callback;

	private int lastTopIndex;

	TopIndexListener(RevisionTable owner, Updatable callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void handleEvent(Event event) {
		final int topIndex = owner.table.getTopIndex();

		if (lastTopIndex == topIndex) {
			return;
		}

		lastTopIndex = topIndex;

		this.callback.run();
	}
}
