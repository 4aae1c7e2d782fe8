/*
 * Forwards every row selection change of the table to TablePanel.updateState.
 */
package talvatra;

class RowSelectionListener2 implements RowSelectionListener3 {
    final TablePanel owner;

    RowSelectionListener2(TablePanel panel) {
        owner = panel;
    }

    // Implementation of talvatra.RowSelectionListener3
    @Override
    public void rowSelectionChanged() {
        owner.updateState();
    }
}
