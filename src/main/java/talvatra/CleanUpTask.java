/*
 * Clean-up handler that is available for one cleanable target whose kinds lie in IGNORE_PATTERNS.
 * On refresh it opens a confirmation dialog and hands it a CleanUpRunnable.
 */
package talvatra;

public final class CleanUpTask implements CaseFixHandler {
  private final String title;
  final ActionContext context;

  public CleanUpTask(final String title, final ActionContext context) {
    this.title = title;
    this.context = context;
  }

  @Override
  public boolean isAvailable(final ListTargets paths, final TargetSet targets) {
    // All three checks must pass, and any failure gives false.
    if (targets.isSingleTarget(true)) {
      if (targets.allIn(CleanUpOperation.IGNORE_PATTERNS, true)) {
        return targets.getSingleTarget().isCleanable();
      }
    }

    return false;
  }

  @Override
  public void refresh(TargetSet targets) {
    TimedConfirmDialog dialog = new TimedConfirmDialog(title, CleanUpMessages.getQuestion(),
            CleanUpMessages.getNote(), CleanUpMessages.getMenuName(), false, null, context.getSettings());

    dialog.openThen(new CleanUpRunnable(this, targets));
  }

  @Override
  public void execute(ListTargets e) {
  }
}
