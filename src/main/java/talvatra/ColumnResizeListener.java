/*
 * Stores a column's new width in the owner's column model on each resize, scaled by the table's
 * DPI factor, but only when width persistence is on. When the column is disposed, it detaches the
 * column's handler from the owner table.
 */
package talvatra;

import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.TableHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;

class ColumnResizeListener implements Listener {
	final RevisionTable owner;
	final TableHandler provider;
	final TableColumn column;

	ColumnResizeListener(RevisionTable owner, TableHandler provider, TableColumn column) {
		this.owner = owner;
		this.provider = provider;
		this.column = column;
	}

	@Override
	public void handleEvent(Event e) {
		if (e.type == SWT.Resize) {
			if (owner.persistWidths) {
				owner.columnModel.getWidth(provider).setWidth(column.getWidth(), SwtUtils.getDpiFactorOf(owner.table));
			}
		} else if (e.type == SWT.Dispose) {
			provider.removeListener(owner);
		}
	}
}
