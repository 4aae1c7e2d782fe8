/*
 * Shows the change log for one selected entry by scheduling a compare-with-revision job with no
 * revision given. Instances come only from create, which returns null when the context is no
 * longer available, so callers must check for null. The static execute can also be called directly
 * with an entry. perform takes the single selected entry and delegates to execute.
 */
package talvatra;

/**
 * Action that shows the change log for a single versioned entry, scheduling an
 * CompareWithRevisionJob through the command runner.
 */
public final class ChangeLogOperation extends ActionHandler2 {
  private final ProjectWorkspace repository;
  private final CompareContext target;
  private final Callbacks notifier;

  public static void execute(final StatusEntry2 file, final ProjectWorkspace repository, final CompareContext target,
                             final Callbacks notifier, final ActionContext context) {
    Checks.requireNonNull(context.getExpirable().isAvailable());
    // The RepositoryTarget carries the entry's repository URL with a null revision, and the job is
    // built with both boolean flags false.
    CompareWithRevisionJob t = CompareWithRevisionJob.create(file.getEntry(), false, RepositoryTarget.of(
      file.getReposUrl(), null), null, repository, target, new ActionNotifier(context), context, notifier, false);
    // The job is wrapped as a scheduled command and passed to the context's command runner.
    context.getCommandRunner().execute(SimpleOperationCommand.createScheduled(context, t));
  }

  public static ChangeLogOperation create(ActionState actionState, final ProjectWorkspace repository,
                                          final CompareContext target, final Callbacks notifier,
                                          final ActionContext context) {
    // Returns null instead of an action when the context has expired.
    if (!context.getExpirable().isAvailable()) {
      return null;
    }

    return new ChangeLogOperation(actionState, repository, target, notifier, context);
  }

  private ChangeLogOperation(ActionState actionState, final ProjectWorkspace repository, final CompareContext target,
                             final Callbacks notifier, final ActionContext context) {
    super(actionState, context);
    if (repository == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (target == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (notifier == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    this.repository = repository;
    this.target = target;
    this.notifier = notifier;
    initialize();
  }

  @Override
  protected boolean isApplicable(ListTargets targets, TargetSet targetSet) {
    // Enabled only for a single selected target that is versioned, valid and of the revision task kind.
    return targets.allOf(CompareWithRevisionJob.unscheduledKinds) && targets.isAllMatch() && targets.hasParent() && targets.isSingle();
  }

  @Override
  protected void performWithTargets(ActionState bs, TargetSet targetSet) {
  }

  @Override
  protected void perform(ActionState targetSet, ListTargets targets) {
    // isApplicable ensures a single target before perform is reached; requireNonNull turns a
    // missing one into an immediate failure.
    StatusEntry2 file = Checks.requireNonNull(targets.getSingle());
    execute(file, repository, target, notifier, context);
  }
}
