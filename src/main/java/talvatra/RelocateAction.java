/*
 * Relocates one working-copy entry. It applies when there is a single flagged target and all
 * targets match, looks up that entry's current repository URL through a newly opened context, and
 * opens a RelocateDialog whose OK handler is a RelocateTask. A failed URL lookup is reported
 * quietly and ends the action before any dialog appears. The list-based perform throws
 * BugException, so only performWithTargets is expected to be reached.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RelocateAction extends ActionHandler2 {
  private static final Logger2 LOG = Loggers.getLogger("talvatra.action.relocate");

  final PathMatcher repository;
  private final PropertyModelHolder model;

  public RelocateAction(@NotNull ActionState actionState, @NotNull PropertyModelHolder propertyModelHolder, @NotNull PathMatcher pathMatcher, @NotNull ActionContext actionContext) {
    super(actionState, actionContext);
    model = propertyModelHolder;
    repository = pathMatcher;
    initialize();
  }

  @Override
  protected boolean isApplicable(ListTargets targets, TargetSet relocateTargets) {
    return relocateTargets.isSingleFlagged(true) && relocateTargets.allMatch();
  }

  @Override
  protected void perform(ActionState state, ListTargets targets) {
    throw new BugException();
  }

  @Override
  protected void performWithTargets(ActionState state, TargetSet relocateTargets) {
    DialogDisplayer displayer = context.getSettings();
    FileNode2 entry = Log2.requireNonNull(relocateTargets.getSingleTarget());

    RepoUrl url;
    try {
      url = resolveUrl(entry, context);
    } catch (SubversionException exc) {
      ExceptionReporter.reportSvnErrorQuietly(exc, displayer, LOG);
      return;
    }

    // The shared history feeds both the dialog's menu and the task, which records the new pair
    // into it.
    RelocateHistory history = model.getPropertyModel();
    RelocateDialog dialog = new RelocateDialog(entry.getLocalRoot(), url, history, displayer);
    RelocateTask handler = new RelocateTask(this, dialog, entry, url, history);
    dialog.show(handler);
  }

  @Nullable
  private static RepoUrl resolveUrl(FileNode2 entry, SvnContext actionContext) throws TalvaTraException {
    // The context is closed in finally, so it is released whether resolve returns or throws.
    Context client = actionContext.getTarget().openContext();
    try {
      return PathResolver2.resolve(entry.getLocalRoot(), client);
    } finally {
      client.close();
    }
  }
}
