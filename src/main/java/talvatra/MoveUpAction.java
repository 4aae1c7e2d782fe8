/*
 * Moves the single selected item one place up in the host's item list. It is enabled only when an
 * item is selected and that item is not already first. The owner's host must be a
 * ListMoveListener, because both the check and the move cast it. The move removes the item and
 * reinserts it while the list's notifier is locked, then selects the item and asks for focus on
 * the control. execute and accepts cast their argument to a selection model and delegate to
 * perform and isStateActive.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.SwtUtils;

final class MoveUpAction
extends OwnedComponent {
    /**
     * The control that is given focus after each move.
     */
    private final Control control;

    public MoveUpAction(TableSelectionModel selection, ListMoveControl listMoveControl, Control control) {
        super(selection, listMoveControl);
        if (selection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (listMoveControl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (control == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        this.control = control;
        this.setLabel(DialogMessages.getMoveUpLabel());
        this.setShortcut(ListMoveControl.UP_KEY_STROKE);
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
        Object object = selection.getSingleSelection();
        if (object == null) {
            return false;
        }
        List list = ((ListMoveListener) this.getOwner().getHost()).getItems();
        // The test compares by identity; the size check covers an empty list. With [a, b, c] and a
        // selected, the action is disabled.
        return list.size() > 0 && list.get(0) != object;
    }

    protected void perform(TableSelectionModel selection) {
        if (selection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        ObservableList observableList = ((ListMoveListener) this.getOwner().getHost()).getItems();
        Object object = selection.getSingleSelection();
        // This relies on isStateActive having passed, so the item is present and not first, and n
        // - 1 is at least 0. For example, with [a, b, c] and c selected, n is 2, removal gives [a,
        // b], and inserting at 1 gives [a, c, b].
        int n = observableList.indexOf(object);
        // The remove and the add both run under the notifier lock; the finally block releases the
        // lock even if either call throws.
        observableList.getNotifier().lock();
        try {
            observableList.remove(n);
            observableList.add(n - 1, object);
        } finally {
            observableList.getNotifier().unlock();
        }
        // The item is selected again at its new position once the list has been unlocked.
        this.getOwnerModel().selectObject(object);
        SwtUtils.focusLater(this.control);
    }

    @Override
    protected void execute(Object object) {
        if (object == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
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
