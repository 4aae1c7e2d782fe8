/*
 * Base for actions that can run on list entries, on a single selection or on tree targets taken
 * from an ActionState. Its enabled check matches ActionHandler2's, except that isApplicable also
 * receives the SelectionState. Running picks one of three subclass methods in a fixed order.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract class MultiActionHandler extends BaseActionHandler {
    protected abstract boolean isApplicable(ListTargets requestList, TargetSet targets,
                                            SelectionState selection);

    protected abstract void perform(ActionState parent, ListTargets items);

    protected abstract void performWithTargets(ActionState parent, TargetSet targets);

    protected abstract void performWithState(ActionState parent, SelectionState selection);

    /**
     * A null change event from this context makes the handler disabled.
     */
    @NotNull
    protected final ActionContext context;

    protected MultiActionHandler(@NotNull ActionState state,
                                 @NotNull ActionContext context) {
        super(state);
        if (state == null) {
            throw new IllegalArgumentException(
                    String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        if (context == null) {
            throw new IllegalArgumentException(
                    String.format("Argument %s for @NotNull parameter must not be null", "1")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        this.context = context;
    }

    @Override
    protected final boolean hasSelection(@NotNull ActionState selectionState) {
        if (selectionState == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$
        }

        if (!super.hasSelection(selectionState)) {
            return false;
        }

        ProjectState changeEvent = context.getChangeEvent();
        if (changeEvent == null) {
            return false;
        }

        ListTargets requestList = selectionState.getListTargets();
        TargetSet targetSet = selectionState.getTargetSet();
        SelectionState selection = selectionState.getSelectionState();
        // The state passes when any of the three sources is non-empty. The single selection is
        // judged by getSelection here and by isEmpty in runFor, and both read the same field.
        if (requestList.size() == 0 && targetSet.size() == 0
                && selection.getSelection() == null) {
            return false;
        }

        return isApplicable(requestList, targetSet, selection);
    }

    protected final void runFor(@NotNull ActionState cx) {
        if (cx == null) {
            throw new IllegalArgumentException(
                    String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$
        }

        if (!hasSelection(cx)) {
            return;
        }

        ListTargets t = cx.getListTargets();
        TargetSet r = cx.getTargetSet();
        SelectionState z = cx.getSelectionState();

        // List entries come first, then the single selection, then targets; with no entries, a
        // selection and three targets, performWithState runs and the targets are ignored.
        if (t.size() > 0) {
            perform(cx, t);
        } else if (!z.isEmpty()) {
            performWithState(cx, z);
        } else if (r.size() > 0) {
            performWithTargets(cx, r);
        }
    }

    @Override
    protected void run(@NotNull Object u) {
        if (u == null) {
            throw new IllegalArgumentException(
                    String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$
        }

        // An argument that is not an ActionState fails this cast.
        runFor((ActionState) u);
    }

    @Override
    protected boolean accepts(@NotNull Object u) {
        if (u == null) {
            throw new IllegalArgumentException(
                    String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$
        }

        // Replaces the always-true accepts of BaseActionHandler with hasSelection.
        return hasSelection((ActionState) u);
    }

}
