/*
 * Bundles a client config, an authentication source, a log sink, path defaults and an offline
 * mode, and turns them into Context objects. The static factories differ only in where those parts
 * come from, and all end in the private constructor. That constructor rejects a null config,
 * authentication source, log sink or offline mode with IllegalArgumentException; pathRoot may be
 * null. Each createClient call returns a new Context with its own session pool, which the caller
 * closes.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class SvnSession implements ClientContext, SessionSource
{

  public static SvnSession create(@NotNull SvnClientConfig context, AuthnCallbackSource settings, LogSink locator, Defaults pathRoot, OfflineMode options)
  {
    if (options == null)
    {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    }
    SvnSession session = new SvnSession(context, settings, locator, pathRoot, options);
    if (session == null)
    {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return session;
  }

  /**
   * Same as create, with DebugLogManager's shared instance as the log sink.
   */
  public static SvnSession createWithDefaultLocator(@NotNull SvnClientConfig context, AuthnCallbackSource settings, Defaults pathRoot, OfflineMode options)
  {
    if (options == null)
    {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    }
    SvnSession session = new SvnSession(context, settings, DebugLogManager.getInstance(), pathRoot, options);
    if (session == null)
    {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return session;
  }


  /**
   * Reuses the config, authentication source and log sink of another session source, so source
   * must not be null.
   */
  public static SvnSession createFromSource(SessionSource source, Defaults pathRoot, OfflineMode options)
  {
    if (options == null)
    {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }
    SvnSession session = new SvnSession(source.getContext(), source.getSettings(), source.getLocator(), pathRoot, options);
    if (session == null)
    {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return session;
  }


  /**
   * Builds a fresh default client config and lets project settings adjust it before the session is
   * made.
   */
  public static SvnSession createFromDescriptor(ProjectHolder holder,
                                                Defaults pathRoot,
                                                OfflineMode options,
                                                SvnProvider provider,
                                                ProjectDefaults project, Expirable expirable, DialogDisplayer dialogdisplayer
                                                )
  {
    if (options == null)
    {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }
    if (provider == null)
    {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    }
    // holder must not be null. Its project takes priority over the ProjectDefaults argument. With
    // neither, the config keeps its defaults and expirable is never consulted.
    SvnClientConfig context = SvnClientConfig.create();
    Project domain = holder.getProject();
    if (domain != null)
    {
      domain.getSettings().applyTo(context, expirable.isExpired());
    }
    else if (project != null)
    {
      project.getSettings().applyTo(context, expirable.isExpired());
    }

    // provider.createSession supplies the authentication source, and a null result is rejected by
    // the private constructor.
    return createWithDefaultLocator(context, provider.createSession(null, dialogdisplayer), pathRoot, options);
  }

  private SvnSession(SvnClientConfig context, AuthnCallbackSource settings, LogSink locator, Defaults pathRoot, OfflineMode options)
  {
    if (context == null)
    {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (settings == null)
    {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    if (locator == null)
    {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }
    if (options == null)
    {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    }
    this.context = context;
    this.settings = settings;
    this.locator = locator;
    this.pathRoot = pathRoot;
    this.options = options;
  }

  /**
   * Each call gives a new Context that shares this session's config, authentication source and
   * offline mode; the log sink is not passed on.
   */
  public Context createClient()
  {
    return new Context(pathRoot, context, settings, options);
  }

  /**
   * Like createClient, but with null path defaults.
   */
  public Context createDetachedClient()
  {
    return new Context(null, context, settings, options);
  }

  private final SvnClientConfig context;
  private final AuthnCallbackSource settings;
  private final LogSink locator;
  private final Defaults pathRoot;
  private final OfflineMode options;

  public SvnClientConfig getContext()
  {
    return context;
  }

  public AuthnCallbackSource getSettings()
  {
    return settings;
  }

  public LogSink getLocator()
  {
    return locator;
  }
}
