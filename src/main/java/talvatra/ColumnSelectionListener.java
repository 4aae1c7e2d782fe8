package talvatra;

import com.miratra.app.gui.ColumnHandler;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Forwards a selection on its column to the owner.
 */
class ColumnSelectionListener implements Listener {
	final RevisionTable owner;
	final ColumnHandler column;

	ColumnSelectionListener(RevisionTable owner, ColumnHandler column) {
		this.owner = owner;
		this.column = column;
	}

	@Override
	public void handleEvent(Event e) {
		owner.onColumnSelected(column);
	}
}
