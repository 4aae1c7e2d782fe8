/*
 * Modal chooser that lists alternative move sources in a sortable table with source name,
 * similarity and source path columns, and returns the row chosen on OK. createContent builds the
 * table and wires selection changes to updateButtons. performOk captures the selection, which
 * perform() later hands back to the caller.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class LocationChooserDialog extends StandardDialog {
    private final List locations;
    private RevisionTable table;
    private MoveCandidate selected;

    public LocationChooserDialog(List locs, DialogDisplayer parent) {
        super(2160, parent);
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        this.locations = locs;
        setTitle(MoveDetectionTexts.getAlternativeSourcesTitle());
    }

    @Override
    protected Control createContent(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        table = new RevisionTable(true, parent);
        table.addColumn(new UrlDiffColumn());
        table.addColumn(new PercentColumn());
        table.addColumn(new RevisionDiffColumn());
        table.createControl();
        table.setPreferredSize(new Point(500, 200));
        // The initial sort is keyed by the similarity column's header name, so this order and that
        // column must share the same string.
        table.setColumnState(new TableSortOrder[]{new TableSortOrder(PercentColumn.headerName, false)});
        table.setRows(locations);
        // Activating a row runs the same OK action as the button.
        table.addActivateAction(getOkAction());
        table.addRowSelectionListener(new RowSelectionListener3() {
            @Override
            public void rowSelectionChanged() {
                updateButtons();
            }
        });
        // Sets the button state once up front, because no selection event has fired yet.
        updateButtons();

        Control control = table.getControl();
        if (control == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return control;
        }
    }

    @Override
    protected void performOk() {
        // Read before delegating so that perform() still has it afterwards. It stays null when OK
        // never runs.
        selected = (MoveCandidate) table.getSelectedRow();
        super.performOk();
    }

    public MoveCandidate perform() {
        return selected;
    }

    final void updateButtons() {
        getOkAction().setEnabled(table.getSelectionCount() == 1);
    }
}
