/*
 * Action that starts changing the executable property of the selected items. It counts as
 * applicable when at least one item is selected. perform collects the items' paths and schedules
 * an ExecutableQuery in the action's context. The target-set variant does nothing.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ExecutablePropertyTask extends ActionHandler2 {

  public ExecutablePropertyTask(@NotNull ActionState model, @NotNull ActionContext context) {
    super(model, context);

    if (model == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    if (context == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));

    initialize();
  }

  @Override
  protected boolean isApplicable(ListTargets items, TargetSet targets) {
    return items.size() > 0;
  }

  @Override
  protected void performWithTargets(ActionState model, TargetSet targets) {
    // Empty.
  }

  @Override
  protected void perform(ActionState params, ListTargets data) {
    final ExecutableQuery operation = new ExecutableQuery(NodeUtil.collectPaths(data.getItems(), false, true), context);
    SimpleOperationCommand.schedule(context, operation);
  }

}
