/*
 * Repository factory that forwards to another factory while attaching a fixed cancel token. open
 * with only a URL passes the token given at construction, which is null with the one-argument
 * constructor. open with an explicit token ignores the stored one and forwards the caller's.
 */
package talvatra;

public final class LogEntryHandlerWrapper implements RepositoryFactory
{
  private final RepositoryFactory delegate;
  private final CancelToken control;

  public LogEntryHandlerWrapper(final RepositoryFactory delegate)
  {
    this(delegate, null);
  }

  public LogEntryHandlerWrapper(final RepositoryFactory delegate, final CancelToken control)
  {
    this.delegate = delegate;
    this.control = control;
  }

  @Override
  public RemoteRepository open(final RepoUrl repoUrl)
  {
    if (repoUrl == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    return this.delegate.open(repoUrl, this.control);
  }

  @Override
  public RemoteRepository open(final RepoUrl repoUrl, final CancelToken progressCallback)
  {
    if (repoUrl == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    return this.delegate.open(repoUrl, progressCallback);
  }
}
