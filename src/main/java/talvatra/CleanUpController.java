/*
 * Action handler that offers clean-up for a single target whose kinds all lie in IGNORE_PATTERNS.
 * Requests with a target set go to CleanUpTask.refresh, and requests with a path list go to
 * CleanUpTask.execute.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class CleanUpController extends ActionHandler2 {
  private final CaseFixHandler cleanUp;

  public CleanUpController(@NotNull final ActionState actionState, @NotNull final ActionContext actionContext) {
    super(actionState, actionContext);

    this.cleanUp = new CleanUpTask(CleanUpMessages.getActionName(), actionContext);

    // initialize runs only after cleanUp has been assigned.
    initialize();
  }

  @Override
  protected boolean isApplicable(final ListTargets paths, final TargetSet targets) {
    return targets.isSingleTarget(true) && targets.allIn(CleanUpOperation.IGNORE_PATTERNS, true);
  }

  @Override
  protected void performWithTargets(final ActionState actionState, final TargetSet targets) {
    this.cleanUp.refresh(targets);
  }

  @Override
  protected void perform(final ActionState actionState, final ListTargets paths) {
    this.cleanUp.execute(paths);
  }
}
