/*
 * Base for actions that run either on a list of entries or on a set of tree targets taken from an
 * ActionState. The enabled check goes from accepts to hasSelection. That check needs a non-empty
 * state, a change event in the context, and at least one list entry, target or single selection
 * before it asks the subclass's isApplicable. A run goes from run to runFor, which repeats the
 * check and then dispatches to perform or performWithTargets. A static helper looks up the node of
 * an entry's parent directory.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract class ActionHandler2 extends BaseActionHandler {
    private static final Logger2 LOG = Loggers
            .getLogger("talvatra.action");

    protected abstract boolean isApplicable(ListTargets selection,
                                            TargetSet targets);

    protected abstract void perform(ActionState parent, ListTargets items2);

    protected abstract void performWithTargets(ActionState parent,
                                               TargetSet targets);

    /**
     * Context shared with subclasses; a null change event from it makes hasSelection false.
     */
    @NotNull
    protected final ActionContext context;

    protected ActionHandler2(@NotNull ActionState state,
                             @NotNull ActionContext context) {
        super(state);
        if (state == null) {
            throw new IllegalArgumentException(
                    String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$
        }

        if (context == null) {
            throw new IllegalArgumentException(
                    String.format("Argument %s for @NotNull parameter must not be null", "1")); //$NON-NLS-1$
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
        // A single selection on its own passes this test, even though isApplicable sees only the
        // list and the target set.
        if (requestList.size() == 0 && targetSet.size() == 0
                && selectionState.getSelectionState().getSelection() == null) {
            return false;
        }

        return isApplicable(requestList, targetSet);
    }

    /**
     * The check is repeated here so nothing runs on a state that fails it at run time.
     */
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

        // List entries take precedence; when only a single selection let the check pass,
        // performWithTargets receives a target set that may be empty.
        if (t.size() > 0) {
            perform(cx, t);
        } else {
            performWithTargets(cx, r);
        }
    }

    /**
     * Returns the node of the entry's parent directory, which may be null; only the log records a
     * missing parent of a non-root entry.
     */
    public static FileNode2 findParentDirectory(@NotNull AbstractEntry entry) {
        if (entry == null) {
            throw new IllegalArgumentException(
                    String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$
        }

        final FileNode2 parentNode = entry.getTree().getParentNode(entry.getPath());

        // Warns only when parent info exists and is not the root's, so a root entry without a
        // parent node stays silent.
        if (parentNode == null && entry.getParentInfo() != null && !entry.getParentInfo().isRootInfo()) {
            LOG.warn("Could not determine parent directory for " + entry);
        }

        return parentNode;
    }

    @Override
    protected void run(@NotNull Object u) {
        if (u == null) {
            throw new IllegalArgumentException(
                    String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$
        }
        // An argument that is not an ActionState fails this cast with ClassCastException.
        runFor((ActionState) u);
    }

    @Override
    protected boolean accepts(@NotNull Object u) {
        if (u == null) {
            throw new IllegalArgumentException(
                    String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$
        }
        // Replaces the always-true accepts of BaseActionHandler with the full selection check.
        return hasSelection((ActionState) u);
    }

}
