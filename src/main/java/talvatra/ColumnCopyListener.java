/*
 * Copies one column's text for every selected row to the clipboard, one line per row. The column
 * is the one under the point where the table's context menu last opened.
 */
package talvatra;

import java.util.List;

import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.TableHandler;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;
import org.jetbrains.annotations.NotNull;

class ColumnCopyListener extends SelectionAdapter {
	final RevisionTable owner;

	ColumnCopyListener(RevisionTable owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (owner.lastPoint == null) {
			return;
		}

		int x = owner.lastPoint.x;
		int currtX = 0;

		for (TableColumn column : owner.table.getColumns()) {
			int nextX = currtX + column.getWidth();

			// Both bounds are inclusive. An x that sits exactly on the border between two columns
			// matches the left column, because the walk reaches it first and then stops.
			if (currtX <= x && x <= nextX) {
				final TableHandler handler = owner.getColumnDefinition(column);
				copyColumnValues(handler);
				break;
			}

			currtX = nextX;
		}
	}

	private void copyColumnValues(@NotNull TableHandler column) {
		final List<Object> selected = owner.getSelectedRows();

		if (selected.isEmpty()) {
			return;
		}

		final StringBuilder sb = new StringBuilder();

		for (Object obj : selected) {
			sb.append(column.getText(obj));
			sb.append('\n');
		}

		SwtUtils.copyToClipboard(sb.toString(), owner.table.getDisplay());
	}
}
