/*
 * Re-sorts the owner's rows with its sorter, clears the table's items, updates the column headers
 * when a refresh is flagged, and then restores the earlier selection.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

class SortRefreshCallback implements Runnable {
	final RevisionTable owner;

	SortRefreshCallback(RevisionTable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Before clearing table
		final List<Object> selected = owner.getSelectedRows();

		Collections.sort(owner.rows, owner.sorter);

		owner.table.clearAll();

		if (owner.needsRefresh) {
			owner.updateColumnHeaders();
		}

		owner.setSelectedItems(selected);
	}
}
