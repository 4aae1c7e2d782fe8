/*
 * Resets keyboard shortcuts in the accelerator table. The same canReset rule decides both whether
 * the action is enabled and whether it may run. Running it writes each selected entry's assigned
 * keystroke back and then redraws those rows.
 */
package talvatra;

import java.util.Iterator;
import java.util.Set;

import com.miratra.app.gui.KeyStroke;

/**
 * Restores each selected row to the keystroke it had in the assignments map given at construction.
 */
class ResetAcceleratorsAction extends SelectionGuardFilter {
    /**
     * Holds the assignments map that reset reads and the table whose rows it redraws.
     */
    final AcceleratorPanel owner;

    ResetAcceleratorsAction(AcceleratorPanel owner, ShortcutSelectionState binding) {
        super(binding);

        this.owner = owner;
    }

    protected boolean canReset(ShortcutSelectionState binding) {
        // The assert runs only with assertions enabled; the overridden entry points check for null
        // themselves.
        assert binding != null;

        // Needs at least one selected row on top of the base state check.
        return super.isStateActive(binding) && binding.getSelectedItems().size() >= 1;
    }

    protected void reset(ShortcutSelectionState binding) {
        assert binding != null;

        final Set selected = binding.getSelectedItems();

        // Entries are cast to AcceleratorEntry, so the selection must hold only such entries.
        for (Iterator iterator = selected.iterator(); iterator.hasNext();) {
            final AcceleratorEntry entry = (AcceleratorEntry) iterator.next();
            final ActionId itemId = entry.getId();
            // An id that is missing from assignments resets to null, which means no accelerator.
            entry.setKeyStroke((KeyStroke) owner.assignments.get(itemId));
        }

        // Only the changed rows are redrawn, and the selection is kept.
        owner.table.refreshRows(selected, selected);
    }

    @Override
    protected boolean isStateActive(TableSelectionModel state) {
        if (state == null) {
            throw new IllegalArgumentException("i must not be null");
        }

        // The same rule as accepts, so the button state matches what apply allows.
        return canReset((ShortcutSelectionState) state);
    }

    @Override
    protected void execute(Object state) {
        if (state == null) {
            throw new IllegalArgumentException("state must not be null");
        }

        reset((ShortcutSelectionState) state);
    }

    @Override
    protected boolean accepts(Object state) {
        if (state == null) {
            throw new IllegalArgumentException("i must not be null");
        }

        return canReset((ShortcutSelectionState) state);
    }
}
