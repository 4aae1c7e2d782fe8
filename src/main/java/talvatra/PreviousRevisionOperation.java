/*
 * Compares one selected entry with the revision before its last change by scheduling a
 * PreviousRevisionTask. create returns null when the context has expired. The constructor rejects
 * null collaborators before calling initialize, and perform works on the single selected entry.
 */
package talvatra;

public final class PreviousRevisionOperation extends ActionHandler2 {
  private final ProjectWorkspace repository;
  private final CompareContext target;
  private final Callbacks notifier;

  public static PreviousRevisionOperation create(ActionState selection, final ProjectWorkspace repository,
                                                 final CompareContext target, final Callbacks notifier,
                                                 final ActionContext context) {
    if (!context.getExpirable().isAvailable()) {
      return null;
    }

    return new PreviousRevisionOperation(selection, repository, target, notifier, context);
  }

  private PreviousRevisionOperation(ActionState selection, final ProjectWorkspace repository,
                                    final CompareContext target, final Callbacks notifier, final ActionContext context) {
    super(selection, context);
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
    // Beyond the shared checks, the entry must carry a revision, because perform unboxes it into a
    // long.
    return targets.allOf(CompareWithRevisionJob.unscheduledKinds) && targets.isAllMatch() && targets.hasParent() &&
           targets.isSingle() && targets.getSingle().getRevision() != null;
  }

  @Override
  protected void performWithTargets(ActionState selection, TargetSet displayer) {
  }

  @Override
  protected void perform(ActionState selection, ListTargets targets) {
    StatusEntry2 file = Checks.requireNonNull(targets.getSingle());
    // The same revision is used in the repository target and handed to the task, which looks up
    // the entry at that revision.
    long revision = file.getRevision();
    // The task receives this operation as owner and the entry itself, whose URL appears in its
    // error message.
    PreviousRevisionTask t = new PreviousRevisionTask(this, file.getEntry(), false, RepositoryTarget.of(
      file.getReposUrl(), revision), repository, target, new ActionNotifier(context), context, notifier, true,
                                                      revision, file);
    // The task runs as a scheduled command through the context's command runner.
    context.getCommandRunner().execute(SimpleOperationCommand.createScheduled(context, t));
  }
}
