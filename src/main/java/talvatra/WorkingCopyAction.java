/*
 * Action handler that removes the selected change set from the current project's change set store
 * and then fires a change on the project state. create returns null when the context's expirable
 * is disabled.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Deletes the change set selected in the directory tree; its files stay in the working copy and
 * belong to no change set afterwards.
 */
public final class WorkingCopyAction extends BaseActionHandler {
    private final ActionContext context;

    /**
     * Null without the licensed features, as ChangeSetPropertiesAction.create is.
     */
    @Nullable
    public static WorkingCopyAction create(@NotNull ActionState state, @NotNull ActionContext context) {
        return !context.getExpirable().isEnabled() ? null : new WorkingCopyAction(state, context);
    }

    private WorkingCopyAction(@NotNull ActionState state, @NotNull ActionContext context) {
        super(state);
        this.context = context;
        // Sets the initial enabled state from the current selection as soon as the handler is
        // built.
        updateEnabledState();
    }

    @Override
    protected boolean isEnabled(@NotNull ActionState state) {
        return context.getChangeEvent() != null && state.getNode(true) instanceof ChangeSetHolder;
    }

    @Override
    protected void execute(@NotNull ActionState state) {
        ProjectState changeEvent = context.getChangeEvent();
        // execute repeats the enablement checks because the selection or the project state may
        // differ from when enablement was last computed.
        if (changeEvent == null || !(state.getNode(true) instanceof ChangeSetHolder)) {
            return;
        }
        changeEvent.getChangeSetStore().remove(((ChangeSetHolder) state.getNode(true)).getChangeSet());
        changeEvent.fireChanged();
    }
}
