/*
 * Context action that rebuilds the log cache of the one branch entry selected in a table. It is
 * enabled only for a single selection whose entry has a cache. When run, it reads the cache's
 * merge-info flag and latest revision, opens LogCacheRebuildDialog with them, and hands
 * LogCacheRebuildRunnable the dialog and entry to start the update. The fields are package-private
 * so that runnable can reach the client, workspace, progress handler, owner and window.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;

final class LogCacheRebuildAction extends SelectionGuardFilter
{
  private static final Logger2 logger = Loggers.getLogger("talvatra.logcache.rebuild");
  final Callbacks owner;
  final RepositoryLogCache svnClient;
  final RepositoryContext2 workspace;
  final EdtDispatchable progressHandler;
  final DialogDisplayer window;

  public LogCacheRebuildAction(final TableSelectionModel selection, final Callbacks owner, final RepositoryLogCache svnClient, final RepositoryContext2 workspace, final EdtDispatchable progressHandler, final DialogDisplayer window)
  {
    super(selection);
    if (selection == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (owner == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    }
    if (window == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5" }));
    }
    this.owner = owner;
    this.svnClient = svnClient;
    this.workspace = workspace;
    this.progressHandler = progressHandler;
    this.window = window;
    this.setLabel(CacheMessages.getRebuildAction());
    this.initialize();
  }

  @Override
  protected boolean isStateActive(final TableSelectionModel selection)
  {
    if (selection == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (!super.isStateActive(selection))
    {
      return false;
    }
    // The superclass check runs first, so a selection it rejects is never cast; a null single
    // selection also disables the action.
    final BranchEntry entry = (BranchEntry)selection.getSingleSelection();
    return entry != null && entry.getCache() != null;
  }

  protected void rebuild(final TableSelectionModel selection)
  {
    if (selection == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    // requireNonNull relies on accepts having enabled the action only for a single selected entry
    // with a cache, so getCache below is expected to be non-null too.
    final BranchEntry entry = (BranchEntry)Log2.requireNonNull(selection.getSingleSelection());
    final SvnLogCache cache = entry.getCache();
    final boolean hasMergeInfo;
    try
    {
      // Both repository reads happen before the dialog opens; a SubversionException from either is
      // reported to the window and logger, and the rebuild ends without showing anything.
      hasMergeInfo = cache.hasMergeInfo();
    }
    catch (SubversionException e)
    {
      ExceptionReporter.reportSvnErrorQuietly(e, this.window, LogCacheRebuildAction.logger);
      return;
    }
    long latestRevision;
    try
    {
      latestRevision = cache.getLatestRevision();
    }
    catch (SubversionException e)
    {
      ExceptionReporter.reportSvnErrorQuietly(e, this.window, LogCacheRebuildAction.logger);
      return;
    }
    // The merge-info flag becomes the dialog's updateAllowed, so the dialog can turn on an update
    // only when the cache has merge info.
    final LogCacheRebuildDialog dialog = new LogCacheRebuildDialog(hasMergeInfo, latestRevision, this.window);
    dialog.show(new LogCacheRebuildRunnable(this, dialog, entry));
  }

  @Override
  protected void execute(final Object o)
  {
    if (o == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    this.rebuild((TableSelectionModel)o);
  }

  @Override
  protected boolean accepts(final Object o)
  {
    if (o == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    // Enablement follows the same rule as isStateActive.
    return this.isStateActive((TableSelectionModel)o);
  }
}
