/*
 * Opens the svn:ignore editor for one target, taken either from a single-target set or from the
 * path carried by a non-empty selection state. Both paths end in ignoreEntry, which wraps the
 * node's item in an IgnoreEditOperation and schedules it with the handler's context.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class IgnoreChangeHandler extends MultiActionHandler {
    private final CheckableProvider workingCopy;

    public IgnoreChangeHandler(@NotNull ActionState context, CheckableProvider workingCopy, @NotNull ActionContext actionContext) {
        super(context, actionContext);
        this.workingCopy = workingCopy;
        initialize();
    }

    @Override
    protected boolean isApplicable(@NotNull ListTargets targets, @NotNull TargetSet files, @NotNull SelectionState selection) {
        // Applicable when the target set holds exactly one entry or the selection state is
        // non-empty; the list targets are not consulted.
        return files.isSingleTarget(true) || !selection.isEmpty();
    }

    @Override
    protected void performWithTargets(@NotNull ActionState selection, @NotNull TargetSet dirs) {
        ignoreEntry(dirs.getSingleTarget());
    }

    @Override
    protected void perform(@NotNull ActionState nodes, @NotNull ListTargets targets) {
        // Reaching the list-target variant is treated as a programming error; only the target-set
        // and selection-state paths run the action.
        throw new BugException();
    }

    @Override
    protected void performWithState(@NotNull ActionState selection, @NotNull SelectionState state) {
        ignoreEntry(state.getTargetPath());
    }

    private void ignoreEntry(FileNode2 node) {
        // The same working-copy provider and context go to every operation this handler creates.
        IgnoreEditOperation action = new IgnoreEditOperation(node.getItem(), this.workingCopy, context);
        SimpleOperationCommand.schedule(this.context, action);
    }
}
