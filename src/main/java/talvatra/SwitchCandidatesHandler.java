/*
 * Table action that lets the user replace a move group's chosen candidate with another one. It is
 * active only for a single selected group row that has two or more candidates. Executing it opens
 * LocationChooserDialog on the other candidates. On OK it selects the picked candidate in the row
 * and re-selects that row in the table.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

final class SwitchCandidatesHandler extends SelectionGuardFilter {
    final RevisionTable table;
    private final DialogDisplayer parentShell;

    public SwitchCandidatesHandler(RevisionTable table, DialogDisplayer parentShell, TableSelectionModel state) {
        super(state);
        if (table == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (parentShell == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        this.table = table;
        this.parentShell = parentShell;
        setTitle(MoveDetectionTexts.getAlternativesTitle());
        initialize();
    }

    @Override
    protected boolean isStateActive(TableSelectionModel state) {
        if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (!super.isStateActive(state)) {
            return false;
        }

        MoveGroupRow item = (MoveGroupRow) state.getSingleSelection();
        if (item == null) {
            return false;
        }
        // Two or more are required because the currently selected candidate is removed from the
        // list shown, which leaves at least one alternative.
        return item.getGroup().getCandidates().size() >= 2;
    }

    protected void openAlternatives(TableSelectionModel state) {
        if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        final MoveGroupRow row = (MoveGroupRow) state.getSingleSelection();
        // Without a single selection, nothing opens.
        if (row == null) {
            return;
        }
        // Copied so that removing the current choice does not change the group's own candidate
        // list. With three candidates, the dialog shows two.
        List sources = new ArrayList(row.getGroup().getCandidates());
        sources.remove(row.getSelected());

        final LocationChooserDialog dialog = new LocationChooserDialog(sources, parentShell);
        dialog.show(new OkCancelHandler() {
            @Override
            protected void onAffirm() {
                MoveCandidate selected = dialog.perform();
                // A null choice leaves the row as it was.
                if (selected == null) {
                    return;
                }
                row.select(selected);
                Set newRows = Collections.singleton(row);
                // The one updated row is passed as both arguments of replaceSelection.
                table.replaceSelection(newRows, newRows);
            }
        });
    }

    @Override
    protected void execute(Object target) {
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        openAlternatives((TableSelectionModel) target);
    }

    @Override
    protected boolean accepts(Object state) {
        if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Casts to TableSelectionModel, so any other non-null state type throws
        // ClassCastException.
        return isStateActive((TableSelectionModel) state);
    }
}
