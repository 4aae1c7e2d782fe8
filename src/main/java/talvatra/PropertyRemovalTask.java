/*
 * A revert action over the selected content records. It is enabled only when the base filter
 * accepts the selection and at least one selected record's getContent differs from its
 * getContent2. Running it resets each record to its getContent2 value, or removes the record when
 * that value is null, and then tells the host's item list about the change.
 */
package talvatra;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class PropertyRemovalTask extends SelectionGuardFilter {
    private final ActionPanel context;

    public PropertyRemovalTask(@NotNull ActionPanel context) {
        super(context.getSelection());
        this.context = context;
        setTitle(PropertyDialogStrings.getRevertLabel());
        initialize();
    }

    @Override
    protected boolean isStateActive(@NotNull TableSelectionModel state) {
        // Returns true at the first differing record. An empty selection, or one where all records
        // match, gives false.
        if (!super.isStateActive(state)) {
            return false;
        } else {
            for (ContentRecord item : (Set<ContentRecord>) state.getSelectedItems()) {
                if (!Comparators.areEqual(item.getContent2(), item.getContent())) {
                    return true;
                }
            }
            return false;
        }
    }

    protected void removeSelected(@NotNull TableSelectionModel state) {
        Set<ContentRecord> removed = new HashSet<>();

        for (ContentRecord item : (Set<ContentRecord>) state.getSelectedItems()) {
            // A record with no getContent2 value is dropped from the list instead of being reset.
            if (item.getContent2() == null) {
                removed.add(item);
            } else {
                item.setValue(item.getContent2(), item.isBinary());
            }
        }

        // The host must be a ListMovePanelListener, or the cast throws.
        ObservableList items = ((ListMovePanelListener) this.context.getHost()).getItems();
        // When nothing was removed, notifyChanged is the only signal that the in-place setValue
        // calls changed the items.
        if (removed.size() > 0) {
            items.removeAll(removed);
        } else {
            items.notifyChanged();
        }

    }

    @Override
    protected void execute(@NotNull Object state) {
        this.removeSelected((TableSelectionModel) state);
    }

    /**
     * The state must be a TableSelectionModel, or the cast throws.
     */
    @Override
    protected boolean accepts(@NotNull Object state) {
        return this.isStateActive((TableSelectionModel) state);
    }

}
