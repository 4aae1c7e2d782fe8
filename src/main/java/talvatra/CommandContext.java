/*
 * Hands a command window's frame the services it asks for through FrameContext's getters. Most
 * getters return the objects given at construction, but the two settings-based getters read
 * through the supplier on every call. So a change of the project settings behind the supplier
 * shows up in getRepositoryCache and getRepositoryState without rebuilding the context. The host,
 * formats and UI settings also go to the FrameContext constructor.
 */
package talvatra;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * The services a command window works with, bound to one set of project settings: the
 * application's preferences and settings, its task runner and caches, and its paths. Built by the
 * application context for each settings it opens a command window for; it is that window's log
 * host, which reads the rest from the application's host frame.
 */
public final class CommandContext extends FrameContext {
    /**
     * Read on every call rather than once, so the current settings object is always the one used.
     */
    @NotNull
    private final Supplier<AppSettings2> settings;
    @NotNull
    private final ApplicationPreferences preferences;
    @NotNull
    private final UiSettings uiSettings;
    @NotNull
    private final ServiceRegistry services;
    @NotNull
    private final AcceleratorSettings accelerators;
    @NotNull
    private final PathMatcher pathMatcher;
    @NotNull
    private final CacheHolder cache;
    @NotNull
    private final RegistryKey registryKey;
    @NotNull
    private final RepositoryTracker repositoryTracker;
    @NotNull
    private final Callbacks callbacks;
    @NotNull
    private final FormatSource formats;
    @NotNull
    private final ToolLookup tools;
    @NotNull
    private final AppPaths paths;

    public CommandContext(@NotNull HostFrame host,
                          @NotNull Supplier<AppSettings2> settings,
                          @NotNull ApplicationPreferences preferences,
                          @NotNull UiSettings uiSettings,
                          @NotNull ServiceRegistry services,
                          @NotNull AcceleratorSettings accelerators,
                          @NotNull PathMatcher pathMatcher,
                          @NotNull CacheHolder cache,
                          @NotNull RegistryKey registryKey,
                          @NotNull RepositoryTracker repositoryTracker,
                          @NotNull Callbacks callbacks,
                          @NotNull FormatSource formats,
                          @NotNull ToolLookup tools,
                          @NotNull AppPaths paths) {
        super(host, formats, uiSettings);
        this.settings = settings;
        this.preferences = preferences;
        this.uiSettings = uiSettings;
        this.services = services;
        this.accelerators = accelerators;
        this.pathMatcher = pathMatcher;
        this.cache = cache;
        this.registryKey = registryKey;
        this.repositoryTracker = repositoryTracker;
        this.callbacks = callbacks;
        this.formats = formats;
        this.tools = tools;
        this.paths = paths;
    }

    @Override
    public CacheHolder getCache() {
        return cache;
    }

    /**
     * The encodings of the window's project settings.
     */
    @Override
    public RepositoryCache getRepositoryCache() {
        return settings.get().getTextFileSettings();
    }

    @Override
    public ToolLookup getMessages() {
        return tools;
    }

    @Override
    public ViewState getRepositoryState() {
        // Walks from the current settings to their action settings and returns the revision graph
        // settings held there.
        return settings.get().getActionSettings().getRevisionGraphSettings();
    }

    @Override
    public AcceleratorSettings getTransactionStore() {
        return accelerators;
    }

    @Override
    public ServiceRegistry getRepositoryFrame() {
        return services;
    }
}
