/*
 * Hands its view state to the owner's saveState for every event it receives, without reading the
 * event's contents.
 */
package talvatra;

import com.miratra.app.gui.ViewState;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ColumnSelectionListener implements Listener {
	final RevisionTable owner;
	final ViewState column;

	ColumnSelectionListener(RevisionTable owner, ViewState column) {
		this.owner = owner;
		this.column = column;
	}

	@Override
	public void handleEvent(Event e) {
		owner.saveState(column);
	}
}
