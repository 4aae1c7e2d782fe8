/*
 * Sets its column to the full width of the table's client area on every event, so that one column
 * spans the visible table.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;

class ColumnWidthFitListener implements Listener {
	final RevisionTable owner;
	final TableColumn column;

	ColumnWidthFitListener(RevisionTable owner, TableColumn column) {
		this.owner = owner;
		this.column = column;
	}

	@Override
	public void handleEvent(Event e) {
		final int width = owner.table.getClientArea().width;

		column.setWidth(width);
	}
}
