/*
 * Under the change set store's lock, the task looks up or creates the target change set and marks
 * the dropped items active in it. It then notifies the project state once the lock is released.
 * Context and displayer go to the superclass; the task keeps only the project state, the items and
 * the target.
 */
package talvatra;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Background task for a drop into a change set: moves the dropped items into the change set the
 * descriptor names (creating it when needed), taking them out of every other change set, and
 * tells the project's listener that its change sets changed.
 */
final class MoveTask extends SubversionTask {
    @NotNull
    private final ProjectState event;
    @NotNull
    private final Set items;
    @NotNull
    private final ChangeSetDescriptor target;

    /**
     * The refresh listener and the validator are not needed for the move itself: the items were
     * validated when the drop was accepted, and a move into a change set changes no file state.
     */
    public MoveTask(@NotNull ProjectState event, @NotNull ClientContext2 context, @NotNull DialogDisplayer displayer, @NotNull Set items,
                    @NotNull ChangeSetDescriptor target, @NotNull RelocateListener listener, @NotNull DropValidator validator) {
        super(context, displayer);
        this.event = event;
        this.items = items;
        this.target = target;
    }

    @Override
    protected EdtRunnable execute(Context session, CommandRequest progress, CancelToken cancelFlag) {
        ChangeSetStore store = event.getChangeSetStore();
        // Holding the store lock across both calls makes get-or-create plus assignment one step
        // for any other code that synchronizes on the same lock, so the target cannot be created
        // twice between them.
        synchronized (store.getLock()) {
            ChangeSet changeSet = store.getOrCreate(target);
            // Change sets left empty by the move are removed when they are marked so.
            store.setActive(items, changeSet, true);
        }
        // The change event fires after the lock is released, so listeners run without holding the
        // store lock.
        event.fireChanged();
        // No follow-up work is handed back for the event dispatch thread.
        return null;
    }
}
