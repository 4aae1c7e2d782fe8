/*
 * One action class serves both the move-down and the move-up entries, which differ only in offset.
 * isEnabled asks ChangeSetStore.canMove about the change set of the selected node. execute calls
 * move and then fires the project's change event. Both need an open project state and a selected
 * node that is a ChangeSetHolder.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Moves the change set selected in the directory tree one place down or up in the order of the
 * project's change sets.
 */
public final class ChangeSetMoveAction extends BaseActionHandler {
    private final ActionContext context;
    /**
     * +1 moves down, -1 moves up.
     */
    private final int offset;

    /**
     * Null without the licensed features, as ChangeSetPropertiesAction.create is; so is createUp.
     */
    @Nullable
    public static ChangeSetMoveAction create(@NotNull ActionState state, @NotNull ActionContext context) {
        return !context.getExpirable().isEnabled() ? null : new ChangeSetMoveAction(state, context, 1);
    }

    @Nullable
    public static ChangeSetMoveAction createUp(@NotNull ActionState state, @NotNull ActionContext context) {
        return !context.getExpirable().isEnabled() ? null : new ChangeSetMoveAction(state, context, -1);
    }

    private ChangeSetMoveAction(@NotNull ActionState state, @NotNull ActionContext context, int offset) {
        super(state);
        this.context = context;
        this.offset = offset;
        updateEnabledState();
    }

    @Override
    protected boolean isEnabled(@NotNull ActionState state) {
        ProjectState changeEvent = context.getChangeEvent();
        // Disabled when no project state is open or the selected node does not hold a change set.
        if (changeEvent == null || !(state.getNode(true) instanceof ChangeSetHolder)) {
            return false;
        }
        ChangeSet changeSet = ((ChangeSetHolder) state.getNode(true)).getChangeSet();
        // canMove is false at the ends of the order, e.g. the first set with -1 or the last set
        // with +1, and for a set the store does not contain.
        return changeEvent.getChangeSetStore().canMove(changeSet, offset);
    }

    @Override
    protected void execute(@NotNull ActionState state) {
        ProjectState changeEvent = context.getChangeEvent();
        if (changeEvent == null || !(state.getNode(true) instanceof ChangeSetHolder)) {
            return;
        }
        ChangeSet changeSet = ((ChangeSetHolder) state.getNode(true)).getChangeSet();
        // move checks canMove again itself, so a stale enabled state leads to no change instead of
        // an index error.
        changeEvent.getChangeSetStore().move(changeSet, offset);
        changeEvent.fireChanged();
    }
}
