/*
 * Drives a merge from a selected entry in steps. mergeSource runs a layout check whose callback
 * calls runMerge. runMerge shows MergeFromBranchPage with a MergeJob. Once the page is accepted,
 * prepareMerge turns its choices into a MergeAction and a MergeTarget and passes them to start.
 * start either runs the merge as a refreshing command or hands a MergeRunTask to the context's
 * executor. The fields are fixed collaborators passed through to the page and the target.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the merge dialog for one entry and, once the dialog is accepted, runs the merge it
 * configured.
 */
public final class MergeFromBranchAction extends ActionHandler2 {
  @NotNull
  private final Locator pathInfo;
  @NotNull
  private final CheckableProvider mergeSource;
  @NotNull
  private final SvnFieldContext mergeState;
  @NotNull
  private final ChooserContext repositoryAccess;
  @NotNull
  private final RepositoryLogCache revisionRange;
  @NotNull
  private final WorkingCopy workingCopy;
  @NotNull
  private final PanelFactory repository;
  @NotNull
  private final MergeSettingsOwner mergeOptions;
  @NotNull
  private final RevisionGraphLauncher mergeSettings;
  @NotNull
  private final RelocateListener clientSettings;
  @NotNull
  private final LogSinkFactory revisionCache;
  @NotNull
  private final ControlStateStore mergeHistory;
  @NotNull
  private final ChangeTracker progressModel;

  /**
   * Non-interactive merges run as a refreshing command named "Merge"; interactive ones are wrapped
   * in a MergeRunTask and handed to the context's executor instead.
   */
  public static void start(MergeCommand mergeContext, boolean interactive, boolean autoCommitPossible,
                           ActionContext context, MergeTarget runContext) {
    // autoCommitPossible is read only by MergeRunTask, so it has no effect on this path.
    if (!interactive) {
      RefreshingCommand.run(context, mergeContext, RunContext.of("Merge", true));
    } else {
      final MergeRunTask task = new MergeRunTask(context.getRepository(), context.getClientSettings(),
        context.getDisplayer(), mergeContext, autoCommitPossible, runContext);
      context.getExecutor().execute(task);
    }
  }

  /**
   * The context parameter goes only to the superclass; later methods read it as the inherited
   * context.
   */
  public MergeFromBranchAction(@NotNull ActionState state, @NotNull Locator pathInfo, @NotNull CheckableProvider mergeSource,
                      @NotNull SvnFieldContext mergeState, @NotNull ChooserContext repositoryAccess,
                      @NotNull PanelFactory repository, @NotNull RepositoryLogCache revisionRange, @NotNull WorkingCopy workingCopy,
                      @NotNull MergeSettingsOwner mergeOptions, @NotNull RevisionGraphLauncher mergeSettings,
                      @NotNull ActionContext context, @NotNull LogSinkFactory revisionCache, @NotNull RelocateListener clientSettings) {
    // The superclass is set up first, so the inherited context is available when the fields below
    // are assigned.
    super(state, context);
    this.pathInfo = pathInfo;
    this.mergeSource = mergeSource;
    this.mergeState = mergeState;
    this.repositoryAccess = repositoryAccess;
    this.revisionRange = revisionRange;
    this.workingCopy = workingCopy;
    this.repository = repository;
    this.mergeOptions = mergeOptions;
    this.mergeSettings = mergeSettings;
    this.revisionCache = revisionCache;
    this.clientSettings = clientSettings;
    // These two are created once per action and passed to every dialog it opens, so their state
    // carries over between merges.
    mergeHistory = new ControlStateStore();
    progressModel = new ChangeTracker();
    // initialize() runs only after every field has been assigned.
    initialize();
  }

  @Override
  protected boolean isApplicable(ListTargets items, TargetSet targets) {
    // && binds tighter than ||. So a single target passes on its own, and otherwise the list must
    // have a parent and hold exactly one item.
    boolean cond = targets.isSingleTarget(true);
    cond = cond || items.hasParent() && items.isSingle();
    return cond;
  }

  @Override
  protected void perform(ActionState state, ListTargets items) {
    // canMerge only allows the list path for a single item, so getSingle is expected to be
    // non-null here.
    mergeSource(Log2.requireNonNull(items.getSingle()));
  }

  @Override
  protected void performWithTargets(ActionState state, TargetSet targets) {
    mergeSource(targets.getSingleTarget());
  }

  private void mergeSource(AbstractEntry entry) {
    // The layout check runs before the dialog; MergeLayoutCheckCallback opens the dialog from either
    // outcome.
    LayoutDismisser.checkAndRun(repositoryAccess.getRepository().getLayouts(), entry, false, context.getDisplayer(),
      new MergeLayoutCheckCallback(this, entry));
  }

  /**
   * Builds the dialog only; nothing is merged until the user accepts it through MergeJob.
   */
  void runMerge(AbstractEntry entry) {
    final DialogDisplayer displayer = context.getDisplayer();
    final RepoUrl url = entry.getUrl();
    // The page is built around the entry's URL at the entry's revision. It shares this action's
    // mergeHistory and progressModel and gets a SourcePanelFactory made from mergeState.
    final MergeFromBranchPage page = new MergeFromBranchPage(RepositoryTarget.of(url, entry.getRevision()),
      entry.getChangeTarget(), context.getClientSettings(), context, mergeSource, mergeOptions, repositoryAccess, displayer,
      revisionRange,
      revisionCache, clientSettings, new SourcePanelFactory(mergeState, repositoryAccess.createTableModel(), displayer),
      progressModel, mergeHistory);
    page.show(new MergeJob(this, page, entry, displayer));
  }

  /**
   * Called only after the page has accepted its input, so the values it captured are available to
   * createMerge.
   */
  final void prepareMerge(MergeFromBranchPage page, AbstractEntry entry, DialogDisplayer displayer) {
    final MergeAction merge = page.createMerge(entry, displayer);
    // The target combines where the result goes (the entry's target and entry, and the working
    // copy) with the context services the run reports through, plus the entry's revision.
    final MergeTarget runContext = new MergeTarget(context, entry.getTarget(),
      entry.getEntry(), workingCopy, pathInfo, context.getExecutor(), context.getNotifier(),
      repository, context.getUiContext(),
      mergeSettings, new ActionNotifier(context), mergeOptions.getMergeInfo(), context.getMergeSession(), entry.getRevision());
    // isInProgress fills both flags, so a merge runs interactively exactly when auto-commit is
    // allowed.
    start(merge, page.isInProgress(), page.isInProgress(), context, runContext);
  }
}
