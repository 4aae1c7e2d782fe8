/*
 * Builds, through create, an action on a repository browser selection that queues a log load. When
 * the action is enabled with one item, execute dispatches on that item's type. A FileNode is
 * resolved to its URL and entry; any other item is treated as a RepositoryNode and gives its URL
 * and directory entry. Both branches gather an operation context from the controller's field
 * context, then submit a LogLoadTask to the controller's request queue, targeted at the URL and
 * the controller's revision.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens a log view for the selected file or directory, pinned to the revision the browser
 * currently shows.
 */
public final class LogAction extends AbstractNodeAction {
  /**
   * The arguments are reordered for the constructor, which takes the log host before the locator.
   */
  @Nullable
  public static LogAction create(@NotNull final ActionSelection selection, final RepositoryController context, final Locator settingsProvider, final LogHost parentContext, final PanelFactory cacheSettings) {
    // Returns null when the selection's rule disallows the action, so callers must handle a
    // missing action.
    if (!selection.getRule().isAllowed())
          return null;
      return new LogAction(selection, context, parentContext, settingsProvider, cacheSettings);
  }

  /**
   * Held so that sessions are created, and the revision, field context, request queue and
   * displayer are read, each time the action runs; these reflect the controller's state at
   * execution rather than at creation.
   */
  private final RepositoryController context;
  @NotNull
  private final LogHost parentContext;
  @NotNull
  private final Locator settingsProvider;
  @NotNull
  private final PanelFactory cacheSettings;

  private LogAction(@NotNull final ActionSelection selection, final RepositoryController context, @NotNull final LogHost parentContext, @NotNull final Locator settingsProvider, @NotNull final PanelFactory cacheSettings) {
    super(selection);
    this.context = context;
    this.parentContext = parentContext;
    this.settingsProvider = settingsProvider;
    this.cacheSettings = cacheSettings;
    // Called last, after every field is set, so any state it reads from this instance is already
    // assigned.
    initialize();
  }

  @Override
  protected boolean isEnabled(@NotNull final ActionSelection selection) {
    if (!super.isEnabled(selection))
      return false;

    // Enabled only when the selection has a single item; execute relies on that item being
    // non-null.
    return selection.getItem() != null;
  }

  protected void execute(@NotNull final ActionSelection selection) {
    // Anything that is not a FileNode is cast to RepositoryNode, so the selection must hold only
    // those two node kinds.
    if (selection.getItem() instanceof FileNode) {
      applyFileChange(((FileNode) selection.getItem()));
    } else {
      applyDirChange(((RepositoryNode) selection.getItem()));
    }
  }

  private void applyFileChange(final FileNode fileNode) {
      // For a file the URL comes from resolving the node's repository, unlike the directory
      // branch, which takes the node's own URL.
      final RepoUrl url = fileNode.resolveRepository();

      // A new session is created on each run and handed to the load task.
      final ClientContext2 clientContextFactory = context.createSession();
      // The first flag is true for files and false in the directory variant; that is the only
      // filter difference between the two paths.
      final RevisionFilterFactory filters = new RevisionFilterFactory(true, null);

      final SvnFieldContext fieldContext = context.getFieldContext();
      // Apart from the three collaborators the action holds, every argument is read at this moment
      // from the field context and the controller.
      final LogOperationContext opContext = LogOperationContext.create(settingsProvider, parentContext, fieldContext.createPresenter(context), cacheSettings, fieldContext.getSourceCache(), context, fieldContext.getPathTracker(), fieldContext.getProvider(), fieldContext.getClientFactory(), fieldContext.getWorkspace());
      // A null revision means HEAD is shown, and is passed on as the boolean flag of the load
      // task.
      Long workingCopyRevision = context.getRevision();
      // The file's directory entry is passed twice, as both start and end entry of the log range.
      context.getRequestQueue().accept(new LogLoadTask(RepositoryTarget.of(url, workingCopyRevision), fileNode.getEntry(), fileNode.getEntry(), workingCopyRevision == null, opContext, filters, clientContextFactory, context.getDisplayer()));
  }

  private void applyDirChange(final RepositoryNode directory) {
      // Directories use their own URL, with no repository resolution.
      final RepoUrl url = directory.getUrl();

      final ClientContext2 clientContextFactory = context.createSession();
      final RevisionFilterFactory filters = new RevisionFilterFactory(false, null);

      final DialogDisplayer displayer = context.getDisplayer();

      final SvnFieldContext fieldContext = context.getFieldContext();
      final LogOperationContext opContext = LogOperationContext.create(settingsProvider, parentContext, fieldContext.createPresenter(context), cacheSettings, fieldContext.getSourceCache(), context, fieldContext.getPathTracker(), fieldContext.getProvider(), fieldContext.getClientFactory(), fieldContext.getWorkspace());
      
      Long workingCopyRevision = context.getRevision();
      // Same as the file case except for the filter flag and the displayer being read once
      // beforehand.
      context.getRequestQueue().accept(new LogLoadTask(RepositoryTarget.of(url, workingCopyRevision), directory.getDirEntry(), directory.getDirEntry(), workingCopyRevision == null, opContext, filters, clientContextFactory, displayer));
  }

  @Override
  protected void perform(@NotNull final Object o) {
      // The generic hooks cast their argument to ActionSelection, so the base must pass only
      // selections.
      execute((ActionSelection) o);
  }

  @Override
  protected boolean isApplicableTo(@NotNull final Object o) {
      // Applicability and enablement are the same test.
      return isEnabled((ActionSelection) o);
  }

}
