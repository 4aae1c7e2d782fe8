package talvatra;

import lombok.SneakyThrows;

public final class LogCacheUpdateTask extends SubversionTask
{
  private final CopyFrom updateRequest;
  private final RepositoryLogCache svnClient;
  private final boolean fetchAll;

  @SneakyThrows
  public static void update(final CopyFrom copyFrom, final Context context, final CommandRequest request, final CancelToken callback, final RepositoryLogCache logCache, final Boolean fetchAll, final DialogDisplayer window)
  {
    // The same target is passed for both URL arguments, and only the cache of the result is used.
    final SvnLogCache cache = logCache.fetchLog(copyFrom.getTarget(), copyFrom.getTarget(), context, window, true, true, false).getCache();
    final ObfuscateProgressListener listener = new ObfuscateProgressListener(request, callback, "Updating revision");
    request.setText(DialogMessages.withEllipsis("Querying repository"));
    // Wrapping the context with the cancel token lets repository connections that are opened
    // without their own token use this task's token. The CopyFrom revision is the start revision,
    // and fetchAll carries the dialog's updateCache flag.
    cache.rebuild(cache.resolveUrl(copyFrom.getTarget()), new LogEntryHandlerWrapper(context, callback), listener, copyFrom.getRevision(), fetchAll);
  }

  public LogCacheUpdateTask(final CopyFrom updateRequest, final ClientContext2 context, final RepositoryLogCache svnClient, final boolean fetchAll, final DialogDisplayer window)
  {
    super(context, window);
    if (context == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    }
    if (window == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4" }));
    }
    this.updateRequest = updateRequest;
    this.svnClient = svnClient;
    this.fetchAll = fetchAll;
  }

  @Override
  protected EdtRunnable execute(final Context context, final CommandRequest request, final CancelToken progressCallback)
  {
    progressCallback.setCancellable(true);
    // The task's error handler is passed where update expects a window.
    update(this.updateRequest, context, request, progressCallback, this.svnClient, new Boolean(this.fetchAll), this.getErrorHandler());
    return null;
  }
}
