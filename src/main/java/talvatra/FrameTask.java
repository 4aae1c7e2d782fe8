/*
 * Implements ActionFactory. The body of create runs in the background and returns an EdtRunnable
 * that holds the part run on the SWT thread. The background part fills local collections (changes,
 * working copies and exceptions) through projectState.collect, using a client context that is
 * closed even when collect throws. The returned lambda captures the change recorder and hands it
 * to refreshInitially. The frame's projectState is compared by identity, so a task started for an
 * earlier project applies nothing.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Loads a project newly set in a frame: in the background the project's roots are resolved into
 * the frame's project state; back on the SWT thread the listeners hear of the new state, the
 * Transactions view is attached to it and the first refresh of the roots starts, after which
 * onLoaded runs. Nothing is applied when the frame was closed or got another project in the
 * meantime.
 */
final class FrameTask implements ActionFactory {
  private static final Logger2 log = Loggers.getLogger("talvatra.mainframe");

  private final ClientContext2 clientContext;
  private final Runnable onLoaded;
  private final WorkingCopyRefreshManager refreshManager;
  private final Project project;
  private final ProjectFrame frame;
  private final ProjectState projectState;
  private final WorkingCopyCache workingCopyCache;
  private final ProjectTransactions projectTransactions;
  private final ChangesPresenter refreshSource;
  private final LocalRoot selectedRoot;
  private final FileTableController fileTableController;

  /**
   * changesPresenter is kept as refreshSource. Of the arguments kept, only selectedRoot may be
   * null.
   */
  FrameTask(@NotNull ClientContext2 clientContext,
            @NotNull Runnable onLoaded,
            @NotNull WorkingCopyRefreshManager refreshManager,
            @NotNull ApplicationPreferences preferences,
            @NotNull Project project,
            @NotNull ProjectFrame frame,
            @NotNull ProjectState projectState,
            @NotNull DropTargetModel dropTargetModel,
            LocalRoot selectedRoot,
            @NotNull PathMatcher pathMatcher,
            @NotNull ProjectList recentProjects,
            @NotNull ProjectTransactions projectTransactions,
            @NotNull ActionContext actionContext,
            @NotNull ChangesPresenter changesPresenter,
            @NotNull FileTableController fileTableController,
            @NotNull WorkingCopyCache workingCopyCache) {
    this.clientContext = clientContext;
    this.onLoaded = onLoaded;
    this.refreshManager = refreshManager;
    this.project = project;
    this.frame = frame;
    this.projectState = projectState;
    this.workingCopyCache = workingCopyCache;
    this.projectTransactions = projectTransactions;
    this.refreshSource = changesPresenter;
    this.selectedRoot = selectedRoot;
    this.fileTableController = fileTableController;
  }

  @Override
  public EdtRunnable create(CommandRequest request, CancelToken callback) {
    // The request text labels the running operation, for example "Loading Trunk" for a project
    // named Trunk.
    request.setText("Loading " + project.getName());
    final ChangeRecorder changes = new ChangeRecorder();
    final List workingCopies = new ArrayList();
    final List exceptions = new ArrayList();
    // One client context serves all roots, and the finally block closes it even if collect throws.
    final Context context = clientContext.createContext();
    try {
      projectState.collect(project.getRoots(), context, callback, changes, workingCopies, exceptions);
    } finally {
      context.close();
    }

    // A root that cannot be resolved stays out of the project state; the others are loaded.
    for (Object exception : exceptions) {
      // Each entry is cast to SubversionException, so collect must put only such exceptions into
      // the list.
      log.info("Skipped root of " + project.getName(), (SubversionException)exception);
    }
    // The first refresh scans for the columns the file table shows.
    projectState.setFilters(refreshSource.getLocation());

    // Everything in this lambda touches the UI and runs later on the SWT thread. It reads changes
    // only after collect has filled it.
    return displayer -> {
      // The check uses identity, not equality. If the frame got another ProjectState after this
      // task began, the result is stale and is dropped.
      if (frame.isDisposed() || frame.projectState != projectState) {
        return;
      }

      // The cache learns of the new state before fireChanged tells the listeners about it.
      workingCopyCache.handleEvent(projectState);
      projectState.fireChanged();
      // The Transactions view watches the new project; the one shown before is let go first.
      projectTransactions.detachProject();
      projectTransactions.attachProject(projectState, project.getSettings().getTransactionSettings());
      // The root given at the start is selected after the first refresh.
      ChangeListenerBinding.create(refreshSource, selectedRoot, fileTableController);
      // onLoaded is reached only through refreshInitially, so it never runs when the frame was
      // closed or switched to another project.
      refreshManager.refreshInitially(changes, onLoaded);
    };
  }
}
