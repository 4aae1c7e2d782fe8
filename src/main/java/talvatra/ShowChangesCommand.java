/*
 * Shows changes either for one changed target or for a bounded number of list items. isApplicable
 * accepts a single CHANGED target, or between one and the environment's maximum number of list
 * items whose statuses all pass CompareWithBaseTask.skipStatuses. perform then starts a base
 * compare on the items' paths, and performWithTargets submits a ChangesRequest for the single
 * target.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ShowChangesCommand extends ActionHandler2 {
   private final ProjectWorkspace projectOptions;
   private final Environment fileSelection;

   public ShowChangesCommand(@NotNull ActionState actionState, @NotNull ProjectWorkspace projectOptions, @NotNull Environment fileSelection, @NotNull ActionContext context) {
      super(actionState, context);
      this.projectOptions = projectOptions;
      this.fileSelection = fileSelection;
      this.init();
   }

   @Override
   protected boolean isApplicable(ListTargets items, TargetSet targets) {
      int selectedCount = items.size();
      // For example, with getMaxRevisions of 5, two qualifying items pass this check but six do
      // not. Zero items never pass through this list check.
      boolean oneOrMoreStandardCandidates = selectedCount >= 1 && selectedCount <= this.fileSelection.getMaxRevisions() && items.allOf(CompareWithBaseTask.skipStatuses);
      return targets.isSingleOfKind(ChangeType.CHANGED, true) || oneOrMoreStandardCandidates;
   }

   @Override
   protected void perform(ActionState actionState, ListTargets items) {
      CompareWithBaseTask.startCompare(NodeUtil.collectPaths(items.getItems(), false, true), true, this.fileSelection, Runnables.EMPTY, this.context.getExecutor(), this.context, this.context.getDialogs(), this.projectOptions.getPanelFactory(), this.context.getLocatorConfig(), this.context.getCallbacks());
   }

   @Override
   protected void performWithTargets(ActionState actionState, TargetSet targets) {
      FileNode2 item = Log2.requireNonNull(targets.getSingleTarget());
      ChangesRequest request = new ChangesRequest(item.getFileItem(), this.context.getDialogs(), this.context.getClientContext(), this.fileSelection, this.projectOptions.getPanelFactory());
      // Submits the request through the context's executor rather than running it inline.
      this.context.getExecutor().submit(SimpleOperationCommand.createScheduled(this.context, request));
   }
}
