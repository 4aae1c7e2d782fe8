/*
 * Move-down command for a list shown in a table. It is active only for a single selected item that
 * is not the last one, and it moves that item one place down as a single batched change.
 */
package talvatra;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.SwtUtils;

/**
 * Swaps the single selected item of a list with the one after it, keeps it selected and gives the
 * table the focus again.
 */
final class DownAction extends SelectionGuardFilter {
    @NotNull
    private final ObservableList items;
    @NotNull
    private final RevisionTable table;

    DownAction(@NotNull ObservableList items, @NotNull TableSelectionModel selection, @NotNull RevisionTable table) {
        super(selection);
        this.items = items;
        this.table = table;
        setLabel(DialogMessages.getMoveDownLabel());
        initialize();
    }

    @Override
    protected boolean isStateActive(TableSelectionModel selection) {
        if (!super.isStateActive(selection)) {
            return false;
        }
        final Object item = selection.getSingleSelection();
        if (item == null) {
            return false;
        }
        // indexOf finds the first equal entry. In a list of three, items at indices 0 and 1 are
        // active and the one at index 2 is not.
        final int index = items.indexOf(item);
        return index >= 0 && index < items.size() - 1;
    }

    @Override
    protected void execute(@NotNull Object selection) {
        final Object item = ((TableSelectionModel) selection).getSingleSelection();
        final int index = items.indexOf(item);
        // The move is batched into one update notification.
        items.getNotifier().lock();
        try {
            // Removing the item and then inserting it at index + 1 moves it down one place: [A, B,
            // C] with A at 0 becomes [B, C], then [B, A, C].
            items.remove(index);
            items.add(index + 1, item);
        } finally {
            // Unlocking in finally releases the notifier even when a list change throws.
            items.getNotifier().unlock();
        }
        table.setSelectedItems(Collections.singletonList(item));
        SwtUtils.focusLater(table.getControl());
    }
}
