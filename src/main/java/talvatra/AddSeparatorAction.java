/*
 * Inserts a new fixed or stretching separator entry into the toolbar list model, at the selected
 * row or at the end. accepts enables the action only while the selection state allows it: the
 * superclass rule must hold and fewer than two rows may be selected. execute casts its argument to
 * a TableSelectionModel and calls insertItem, which adds the separator and then selects it and
 * scrolls to it.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

class AddSeparatorAction extends SelectionGuardFilter
{
    /**
     * Chooses which separator kind createSeparator builds.
     */
    final boolean stretching;
    final FormModel model;
    final ToolBarEditor owner;

    AddSeparatorAction(final ToolBarEditor owner, final TableSelectionModel selectionState, final boolean stretching, final FormModel editorList) {
        super(selectionState);
        this.owner = owner;
        this.stretching = stretching;
        this.model = editorList;
    }

    @Override
    protected boolean isStateActive(final TableSelectionModel state) {
        if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Zero or one selected row is allowed, so insertItem has a single insertion point; two or
        // more selected rows disable the action even when the superclass check passes.
        return super.isStateActive(state) && state.getSelectionCount() < 2;
    }

    protected void insertItem(final TableSelectionModel state) {
        if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final int selectedIndex = state.getSelectedIndex();
        final ToolBarEntry separator = this.owner.createSeparator(this.stretching);
        final ObservableList items = this.model.getItems();

        // A selected index of 2 inserts the separator at position 2 and moves the old row 2 down
        // one; a negative index appends it at the end.
        if (selectedIndex >= 0) {
            items.add(selectedIndex, separator);
        } else {
            items.add(separator);
        }

        final RevisionTable editorTable = this.model.getTable();
        // Separators are equal only to themselves, so this singleton names exactly the inserted
        // entry and no other separator of the same kind.
        final Set<ToolBarEntry> singleton = Collections.<ToolBarEntry>singleton(separator);

        editorTable.setSelectedItems(singleton);
        editorTable.scrollToItems(singleton);
    }

    @Override
    protected void execute(final Object o) {
        if (o == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // execute and accepts both take untyped objects and cast them to TableSelectionModel.
        this.insertItem((TableSelectionModel)o);
    }

    @Override
    protected boolean accepts(final Object o) {
        if (o == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return this.isStateActive((TableSelectionModel)o);
    }
}
