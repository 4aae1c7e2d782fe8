/*
 * Creates Subversion client adapters and remote repository handles that share one client config,
 * authentication source, offline mode and statistics object. Each create call returns a fresh
 * SvnClientAdapter, while each open call wraps the single SessionPool built in the constructor.
 * The alias methods funnel into create, open, close or readAttributes. close is meant to run once:
 * it disposes the session pool and then logs the statistics summary.
 */
package talvatra;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Context implements SvnSessionFactory, ConfigProvider, RepositoryFactory
{
  private final AuthnCallbackSource config;
  private final Defaults pathRoot;
  private final SvnClientConfig context;
  private final OfflineMode options;
  private final SessionPool dispatcher;
  private final ClientStatistics cache;
  /**
   * Set by close, which checks it with Log2.assertTrue before setting it.
   */
  private boolean closed;

  /**
   * Builds an offline context with Defaults.NONE, a default client config and the default
   * authentication source.
   */
  public static Context createDefault2()
  {
    OfflineMode n = new OfflineMode(true);
    n.setOffline(true);
    return new Context(Defaults.NONE, SvnClientConfig.create(), AuthnCallbackSource.DEFAULT, n);
  }


  /**
   * Only g and options are null-checked; pathRoot and config are stored as given.
   */
  public Context(Defaults pathRoot, SvnClientConfig g, AuthnCallbackSource config, OfflineMode options)
  {
    if (g == null)
    {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    if (options == null)
    {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    }
    this.config = config;
    this.pathRoot = pathRoot;
    context = g;
    this.options = options;
    cache = new ClientStatistics();
    // The fields that create reads are assigned above, so createDefault can run here. It builds
    // one adapter, once, and the pool opens its remote sessions through that adapter's
    // createRemote for the life of this context.
    dispatcher = new SessionPool(createDefault()::createRemote);

  }


  public SvnClientConfig getContext()
  {
    return context;
  }

  public SvnClientAdapter createDefault()
  {
    return create(null);
  }

  public SvnClientAdapter getClient()
  {
    return createDefault();
  }

  /**
   * Every call builds a new adapter, so a listener belongs to one adapter only; createDefault
   * passes null here.
   */
  public SvnClientAdapter create(ClientNotifyListener target)
  {
    return new SvnClientAdapter(target, context, config, cache, options);
  }

  public SvnClientAdapter createClient(ClientNotifyListener target)
  {
    return create(target);
  }

  public SvnClientAdapter getClient(ClientNotifyListener target)
  {
    return create(target);
  }

  public SvnClientAdapter clientFor(ClientNotifyListener target)
  {
    return create(target);
  }

  public RemoteRepository open(@NotNull RepoUrl url)
  {
    return new JavahlRepository(dispatcher, url, null);
  }

  public RemoteRepository open(@NotNull RepoUrl url, CancelToken progressCallback)
  {
    return new JavahlRepository(dispatcher, url, progressCallback);
  }


  /**
   * Disposes the shared session pool, then logs the statistics collected by the adapters this
   * context created.
   */
  public void close()
  {
    Log2.assertTrue(!closed);
    closed = true;
    dispatcher.dispose2();
    cache.logSummary();
  }

  // The callers use several names for closing, for a client with a notifier and for opening a
  // repository; each leads to one of the methods above.

  public void release()
  {
    close();
  }

  public void dispose()
  {
    close();
  }

  public SvnClientAdapter withNotifier(ClientNotifyListener target)
  {
    return create(target);
  }

  public SvnClientAdapter withNotify(ClientNotifyListener target)
  {
    return create(target);
  }

  public RemoteRepository openRepository(@NotNull RepoUrl url, CancelToken progressCallback)
  {
    return open(url, progressCallback);
  }

  public RemoteRepository getRepository(@NotNull RepoUrl url, CancelToken progressCallback)
  {
    return open(url, progressCallback);
  }

  public RemoteRepository getRepository(@NotNull RepoUrl url)
  {
    return open(url);
  }

  public RemoteRepository resolveRepository(@NotNull RepoUrl url)
  {
    return open(url);
  }

  public Map getProperties(File file)
  {
    return readAttributes(file);
  }

  /**
   * The new Context builds its own session pool and statistics, so it has to be closed separately
   * from this one.
   */
  public Context withContext(@NotNull final SvnClientConfig g)
  {
    return new Context(pathRoot, g, config, options);
  }

  /**
   * A Context of its own, with the same settings, for the working copy checked out from url;
   * its user closes it. Sessions are opened for the URLs asked for, so url may be null.
   */
  public Context withUrl(@Nullable RepoUrl url)
  {
    return withContext(context);
  }

  /**
   * Reads raw byte values through an AttributeReader and decodes each one with LogFlags.decode
   * into a new mutable map; an empty read gives an empty map.
   */
  public Map readAttributes(File file)
  {
    final AttributeReader attributeReader = new AttributeReader(context);
    final Map map = attributeReader.read(file);
    final Map result = new HashMap();
    if (!map.isEmpty())
    {
      final Map decoded = decodeValues(map);
      result.putAll(decoded);
    }
    return result;
  }

  /**
   * Keys must be Strings and values byte arrays, or the casts below throw ClassCastException.
   */
  private static Map decodeValues(Map map)
  {
    if (map == null)
    {
      return new HashMap();
    }
    Map result = new HashMap();
    Set keySet = map.keySet();
    for (Object aKeySet : keySet)
    {
      String key = (String)aKeySet;
      byte[] value = (byte[])map.get(key);
      result.put(key, LogFlags.decode(value));
    }
    return result;
  }

}
