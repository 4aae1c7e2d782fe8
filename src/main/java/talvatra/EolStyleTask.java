/*
 * Action that starts the EOL-style change for the selected items. It counts as applicable when at
 * least one item is selected. perform reads the default EOL style from the project's working-copy
 * settings, collects the items' paths and schedules an EolStyleQuery. The target-set variant does
 * nothing.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class EolStyleTask extends ActionHandler2 {

  private final ProjectSettingsSupplier target;

  public EolStyleTask(@NotNull ActionState model, @NotNull ProjectSettingsSupplier target, @NotNull ActionContext context) {
    super(model, context);

    if (model == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    if (target == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    if (context == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    this.target = target;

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
    // EolStyleQuery uses this default only when the targets yield no common style.
    final EolStyle defaultStyle = target.supplyProjectSettings().getActionSettings().getWorkingCopySettings().getEolStyle();
    final EolStyleQuery operation = new EolStyleQuery(NodeUtil.collectPaths(data.getItems(), false, true), context, defaultStyle);

    SimpleOperationCommand.schedule(context, operation);
  }
}
