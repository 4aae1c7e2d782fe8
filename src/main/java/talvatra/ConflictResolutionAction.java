/*
 * Action that opens a MergeInfoPropertyLoader for one selected entry and schedules it as a
 * command. It applies when the list holds a single matching entry, the target set has a single
 * flagged target, or the selection state holds a file node. Each of the three perform entry points
 * reduces its input to one entry and passes it to openResolutionView.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ConflictResolutionAction extends MultiActionHandler {
  public ConflictResolutionAction(@NotNull ActionState actionState, @NotNull ActionContext context) {
    super(actionState, context);

    initialize();
  }

  @Override
  protected boolean isApplicable(@NotNull ListTargets list, @NotNull TargetSet set, @NotNull SelectionState selectionState) {
    boolean treeConflict = list.isSingle() && list.isAllMatch();
    boolean propertyConflict = set.isSingleFlagged(true);
    boolean textConflict = !selectionState.isEmpty() && selectionState.getFileNodeOrNull() != null;

    return treeConflict || propertyConflict || textConflict;
  }

  @Override
  protected void performWithTargets(@NotNull ActionState actionState, @NotNull TargetSet set) {
    openResolutionView(set.getSingleTarget());
  }

  @Override
  protected void perform(@NotNull ActionState actionState, @NotNull ListTargets list) {
    // requireNonNull rejects an empty single slot instead of failing later inside
    // openResolutionView.
    openResolutionView(Log2.requireNonNull(list.getSingle()));
  }

  @Override
  protected void performWithState(@NotNull ActionState actionState, @NotNull SelectionState selectionState) {
    openResolutionView(selectionState.getFileNodeOrNull());
  }

  /**
   * node is dereferenced directly, so every caller must pass a non-null entry.
   */
  private void openResolutionView(AbstractEntry node) {
    MergeInfoPropertyLoader window = new MergeInfoPropertyLoader(node.getLocalRoot(), context);
    SimpleOperationCommand.schedule(context, window);
  }
}
