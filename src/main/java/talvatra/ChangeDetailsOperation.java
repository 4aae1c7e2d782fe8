/*
 * Action that, for exactly one selected versioned entry, opens a compare-with-revision page for
 * its repository URL and hands the page a CopyToRepositoryJob to run. The constructor rejects null
 * collaborators, stores them and then calls initialize. isApplicable decides when the action is
 * available, and perform does the work for the selected list, while the TargetSet path does
 * nothing.
 */
package talvatra;

public final class ChangeDetailsOperation extends ActionHandler2 {
  /**
   * These three fields are package-visible, unlike the two context fields below, so other classes
   * in the package can read them.
   */
  final ProjectWorkspace repository;
  final CompareContext target;
  final Callbacks notifier;
  private final SvnFieldContext fieldContext;
  private final ChooserContext settings;

  public ChangeDetailsOperation(ActionState actionState, final ProjectWorkspace repository, final CompareContext target,
                                final SvnFieldContext fieldContext, final ChooserContext settings,
                                final Callbacks notifier, final ActionContext context) {
    super(actionState, context);
    if (repository == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (target == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (fieldContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    if (settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    if (notifier == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    }
    this.fieldContext = fieldContext;
    this.settings = settings;
    this.repository = repository;
    this.target = target;
    this.notifier = notifier;
    // initialize runs last, after every field has been assigned.
    initialize();
  }

  @Override
  protected boolean isApplicable(ListTargets targets, TargetSet targetSet) {
    return targets.allOf(CompareWithRevisionJob.unscheduledKinds) && targets.isAllMatch() && targets.hasParent() && targets.isSingle();
  }

  @Override
  protected void performWithTargets(ActionState bs, TargetSet targetSet) {

  }

  @Override
  protected void perform(ActionState targetSet, ListTargets targets) {
    // isApplicable has already required a single target, so getSingle should be non-null here;
    // requireNonNull fails at once otherwise.
    StatusEntry2 file = Checks.requireNonNull(targets.getSingle());
    DialogDisplayer displayer = context.getSettings();
    // On each run the page gets a fresh table model from settings, plus whether the context is
    // still available.
    CompareWithRevisionPage t = new CompareWithRevisionPage(file.getReposUrl(), context, settings,
                                                new SourcePanelFactory(fieldContext, settings.createTableModel(),
                                                                       displayer),
                                                context.getExpirable().isAvailable());
    t.show(new CopyToRepositoryJob(this, file, t));
  }
}
