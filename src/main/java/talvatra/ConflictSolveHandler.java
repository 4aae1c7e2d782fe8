/*
 * Enables the conflict solver for exactly one selected entry whose status is conflicted or merged.
 * On invocation it schedules a ConflictSolveTask for that entry.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ConflictSolveHandler extends ActionHandler2 {
    private final ProjectWorkspace solverConfig;
    private final ConflictSolverServices solverContext;

    public ConflictSolveHandler(@NotNull ActionState state, @NotNull ProjectWorkspace solverConfig, @NotNull ConflictSolverServices solverContext, @NotNull ActionContext context) {
        super(state, context);
        this.solverConfig = solverConfig;
        this.solverContext = solverContext;
     
        init();
    }

    @Override
    protected boolean isApplicable(ListTargets items, TargetSet targets) {
        // Rejects mixed or multi-item selections before the status test.
        if (!items.isAllMatch() || !items.isSingle())
            return false;
        
        return items.allOf(NodeStatus2.CONFLICTED) || items.allOf(NodeStatus2.MERGED);
    }

    @Override
    protected void performWithTargets(ActionState state, TargetSet targets) {
    }

    @Override
    protected void perform(ActionState state, ListTargets items) {
        StatusEntry2 entry = Log2.requireNonNull(items.getSingle());
        // The handler's context fills both the working-copy and the task-queue parameters, and
        // context.getSettings() supplies the dialog owner.
        ConflictSolveTask task = new ConflictSolveTask(entry.getEntry(), context, context, solverContext, context.getSettings(), solverConfig.getContext().getLocatorConfig());
        SimpleOperationCommand.schedule(context, task);
    }
}
