/*
 * Forwards row selection changes from the panel's table to a listener. It passes the chosen
 * candidate of the selected move group row, or null when no row is selected.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class RowSelectionForwarder implements RowSelectionListener3 {
	@NotNull
	final MoveCandidateSelectionListener handler;

	@NotNull
	final MergeAssignmentPanel panel;

	RowSelectionForwarder(MergeAssignmentPanel panel, MoveCandidateSelectionListener handler) {
		this.panel = panel;
		this.handler = handler;
	}

	@Override
	public void rowSelectionChanged() {
		// Rows of this table are cast to MoveGroupRow, so any other row type would throw
		// ClassCastException.
		MoveGroupRow row = (MoveGroupRow) this.panel.table.getSelectedRow();
		this.handler.handleSelection(row != null ? row.getSelected() : null);
	}
}
