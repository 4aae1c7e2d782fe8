/*
 * Shows lock details for one selected list entry. perform hands the entry's path to a
 * LockInfoLoader, scheduled as an operation with this action as its listener. The loader's result
 * later calls showLockDetails, which opens a LockDetailsDialog formatted with the given DateFormat
 * and the context's settings.
 */
package talvatra;

import java.text.DateFormat;

public final class LockDetailsAction
        extends ActionHandler2
        implements LockDetailsListener {
    private final DateFormat dateFormat;

    public LockDetailsAction(ActionState state, DateFormat dateFormat, ActionContext actionContext) {
        super(state, actionContext);
        // The index in each message is the position of the rejected parameter.
        if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (dateFormat == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (actionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            this.dateFormat = dateFormat;
            this.initialize();
        }
    }

    @Override
    protected boolean isApplicable(ListTargets listTargets, TargetSet targetSet) {
        // Only the list targets decide enablement; the target set is not consulted.
        return listTargets.isSingle() && listTargets.isAllMatch();
    }

    @Override
    protected void perform(ActionState state, ListTargets listTargets) {
        StatusEntry2 statusEntry = Log2.requireNonNull(listTargets.getSingle());
        LockInfoLoader loader = new LockInfoLoader(statusEntry.getEntry(), this);
        SimpleOperationCommand.schedule(this.context, loader);
    }

    @Override
    protected void performWithTargets(ActionState state, TargetSet targetSet) {
        // Work on a target set is not handled by this action and ends in BugException.
        throw new BugException();
    }

    @Override
    public void showLockDetails(LocalRoot path, LockStatus status, LockInfo lock, boolean needsLock) {
        (new LockDetailsDialog(path.getPathString(), status, lock, needsLock, this.dateFormat, this.context.getSettings())).show(DialogOptionHandler.DUMMY);
    }
}
