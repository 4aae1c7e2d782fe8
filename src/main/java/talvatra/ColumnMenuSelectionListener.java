/*
 * Reacts to a check item in the column menu by setting the named column's visibility in the
 * owner's column state. When that call returns a column, the table scrolls to show it and the
 * owner's column-change callback runs if one is set.
 */
package talvatra;

import com.miratra.app.gui.TableHandler;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableColumn;

class ColumnMenuSelectionListener extends SelectionAdapter {
	final RevisionTable owner;

	ColumnMenuSelectionListener(RevisionTable owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		final MenuItem item = (MenuItem) e.widget;
		final TableHandler col = owner.columnState.setColumnVisible(item.getText(), item.getSelection());

		if (col == null) {
			return;
		}

		final TableColumn tableColumn = Log2.requireNonNull(owner.findColumn(col));
		owner.table.showColumn(tableColumn);

		if (owner.columnChangeListener != null) {
			owner.columnChangeListener.run();
		}
	}
}
