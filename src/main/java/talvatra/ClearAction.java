/*
 * Action for the Clear button. It is enabled when the base state check passes and at least one
 * entry is selected, and on execution it sets every selected entry's key stroke to null and
 * redraws those rows through the panel's table. As in AssignAction, isStateActive and accepts both
 * defer to canClear, which calls the superclass check so the override does not recurse.
 */
package talvatra;

import java.util.Iterator;
import java.util.Set;

class ClearAction extends SelectionGuardFilter {
    final AcceleratorPanel owner;

    ClearAction(AcceleratorPanel owner, ShortcutSelectionState binding) {
        super(binding);
        this.owner = owner;
    }

    protected boolean canClear(ShortcutSelectionState binding) {
        assert binding != null;

        return super.isStateActive(binding) && (binding.getSelectedItems().size() >= 1);
    }

    /**
     * No conflict check is needed here, because a null key stroke never matches in findOtherOwner.
     */
    protected void clear(ShortcutSelectionState binding) {
        assert binding != null;

        final Set selected = binding.getSelectedItems();
        for (Iterator iterator = selected.iterator(); iterator.hasNext();) {
            final AcceleratorEntry entry = (AcceleratorEntry) iterator.next();
            entry.setKeyStroke(null);
        }

        owner.table.refreshRows(selected, selected);
    }

    @Override
    protected boolean isStateActive(TableSelectionModel state) {
        if (state == null) {
            throw new IllegalArgumentException("i must not be null");
        }

        return canClear((ShortcutSelectionState) state);
    }

    @Override
    protected void execute(Object state) {
        if (state == null) {
            throw new IllegalArgumentException("state must not be null");
        }

        clear((ShortcutSelectionState) state);
    }

    @Override
    protected boolean accepts(Object state) {
        if (state == null) {
            throw new IllegalArgumentException("i must not be null");
        }

        return canClear((ShortcutSelectionState) state);
    }
}
