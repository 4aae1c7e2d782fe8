/*
 * Relocates one local root from an old URL to a new one. It opens a session from the request,
 * applies the change through the client, records the pair in the history, adjusts the tag/branch
 * layout when one was given, and marks the root with markInfinite. It returns null, so nothing
 * follows on the event thread.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

final class RelocateCommand2 implements CommandExecutor {

  private final LocalRoot context;
  private final RepoUrl fromUrl;
  private final RepoUrl toUrl;
  private final RelocateHistory history;
  private final TagBranchLayout listener;

  public RelocateCommand2(LocalRoot file, RepoUrl fromUrl, RepoUrl toUrl,
                          RelocateHistory history, @Nullable TagBranchLayout listener) {
    context = file;
    this.fromUrl = fromUrl;
    this.toUrl = toUrl;
    this.history = history;
    this.listener = listener;
  }

  @Nullable
  @Override
  public EdtRunnable execute(Context client, ResultHandler2 clientFactory, RescanListener notifyTracker, CommandRequest request, CancelToken callback3) {
    LOG.info("Relocating " + context + " to " + toUrl);
    ClientNotifyListener session = clientFactory.createSession(request, null);
    SvnClientAdapter repositoryClient = client.getClient(session);
    repositoryClient.setProperty(fromUrl, toUrl, context.getFile(), true);

    // This runs only after setProperty returns, so a failing client call records no history entry.
    history.addEntry(fromUrl, toUrl);

    // The listener is nullable because findLayout may find no layout for the old URL.
    if (listener != null) {
      SwitchOperation.adjustHandlerTarget(fromUrl, toUrl, listener);
    }

    notifyTracker.markInfinite(context);
    return null;
  }
}
