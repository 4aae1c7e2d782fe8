/*
 * Schedules a StatusLoader for one entry taken from whichever selection source applies: a single
 * list target with a parent, a single target in the target set, or items in the selection state.
 * Each perform variant extracts its entry and hands it to addPropertyEntry. That method schedules
 * the loader through SimpleOperationCommand with the model and the inherited context.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class PropertyConflictTree extends MultiActionHandler {
    private final StatusTarget model;

    public PropertyConflictTree(
            @NotNull ActionState state,
            @NotNull StatusTarget model,
            @NotNull ActionContext context
    ) {
        super(state, context);
        this.model = model;
        this.updateState();
    }

    @Override
    protected boolean isApplicable(
            @NotNull ListTargets listTargets,
            @NotNull TargetSet selectionState,
            @NotNull SelectionState filterState
    ) {
        boolean single = listTargets.isSingle() && listTargets.hasParent();
        boolean hasTargets = selectionState.isSingleTarget(true);
        boolean hasSelection = filterState.hasItems(true);
        // Any one of the three checks is enough for the action to apply.
        return single || hasTargets || hasSelection;
    }

    @Override
    protected void performWithTargets(@NotNull ActionState actionState, @NotNull TargetSet target) {
        this.addPropertyEntry(target.getSingleTarget());
    }

    @Override
    protected void perform(@NotNull ActionState actionState, @NotNull ListTargets listTargets) {
        // Log2.requireNonNull guards the single list entry before it is used.
        StatusEntry2 entry = Log2.requireNonNull(listTargets.getSingle());
        this.addPropertyEntry(entry);
    }

    @Override
    protected void performWithState(@NotNull ActionState actionState, @NotNull SelectionState selectionState) {
        this.addPropertyEntry(selectionState.getFileNodeOrNull());
    }

    private void addPropertyEntry(AbstractEntry entry) {
        StatusLoader loader = new StatusLoader(entry.getEntry(), this.model, this.context);
        SimpleOperationCommand.schedule(this.context, loader);
    }
}
