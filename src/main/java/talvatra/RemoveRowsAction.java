/*
 * Table action that removes the selected items from the owning host's list, enabled while the
 * selection holds at least one item. The framework calls accepts to enable it and execute to run
 * it; both cast the object to a TableSelectionModel. perform removes the rows and then selects a
 * row close to where the selection was.
 */
package talvatra;

import com.miratra.app.gui.KeyStroke;

/**
 * Removes every selected item from the host list and keeps a nearby row selected.
 */
public class RemoveRowsAction
extends OwnedComponent {
    public RemoveRowsAction(TableSelectionModel selection, ActionPanel actionPanel) {
        super(selection, actionPanel);
        if (selection == null) {
            // The argument checks come after the super call, because a constructor must call super
            // first. The message names the parameter by its index.
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (actionPanel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        this.setLabel(DialogMessages.getRemoveLabel());
        // Shortcut is taken from KeyStroke.range with the arguments 0 and 127.
        this.setShortcut(KeyStroke.range(0, 127));
        this.initialize();
    }

    @Override
    protected boolean isStateActive(TableSelectionModel selection) {
        if (selection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (!super.isStateActive(selection)) {
            return false;
        }
        // Enabled only with at least one selected item; any number of rows may be removed at once.
        return selection.getSelectedItems().size() > 0;
    }

    protected void perform(TableSelectionModel selection) {
        if (selection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Rows are removed from the host's item list, not from the selection model.
        ObservableList observableList = this.getOwner().getHost().getItems();
        // The selected index must be read before removal, because removing shifts or drops the row
        // it points at.
        int index = this.getOwnerModel().getSelectionIndex();
        // removeAll drops every list element equal to a selected item, duplicates included.
        observableList.removeAll(selection.getSelectedItems());
        // Clamps to the new last row, e.g. index 4 in a list shrunk to 3 items gives 2. An emptied
        // list gives -1.
        int newIndex = Math.min(index, observableList.size() - 1);
        this.getOwnerModel().selectRow(newIndex);
    }

    @Override
    protected void execute(Object object) {
        if (object == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The cast fails for anything other than a TableSelectionModel.
        this.perform((TableSelectionModel) object);
    }

    @Override
    protected boolean accepts(Object object) {
        if (object == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return this.isStateActive((TableSelectionModel) object);
    }
}
