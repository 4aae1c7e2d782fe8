/*
 * When run, gives the listener the candidate of the panel's selected row, or null if no row is
 * selected. MergeAssignmentPanel.addListener registers it for table changes.
 */
package talvatra;

class SelectionHandler2 implements DisposeCallback {
    final MoveCandidateSelectionListener listener;
    final MergeAssignmentPanel owner;

    SelectionHandler2(MergeAssignmentPanel x, MoveCandidateSelectionListener handler) {
        owner = x;
        listener = handler;
    }

    @Override
    public void run() {
        MoveGroupRow row = (MoveGroupRow) owner.table.getSelectedRow();
        listener.handleSelection(row != null ? row.getSelected() : null);
    }
}
