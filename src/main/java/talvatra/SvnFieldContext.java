/*
 * Holds the collaborators that repository path fields and their dialogs need, all fixed at
 * construction, and hands them out through getters. A few getters work something out instead of
 * returning a field: getClient asks the revision listener for its path matcher on each call, and
 * getUiContext asks the UI settings for bounds. createPresenter builds a new ChooserContext from
 * stored parts plus the repository context passed in.
 */
package talvatra;

import com.miratra.app.gui.UiContext;
import org.jetbrains.annotations.NotNull;

public final class SvnFieldContext {
    private final SvnProvider provider;

    private final SettingsProvider config;

    private final RevisionListener repoSession;
    private final ProjectDefaults clientFactory;

    private final RepositoryLogCache preferences;
    private final Workspace listenerRegistry;

    private final Expirable statusCache;
    private final FormatSource repoEnvironment;

    private final UiSettings uiHost;

    private final ApplicationPreferences workspace;

    private final MessageEditorFactory pathTracker;
    private final Callbacks sourceCache;

    private final OfflineMode eventBus;

    public SvnFieldContext(@NotNull SettingsProvider config, @NotNull SvnProvider provider, RevisionListener repoSession,
                           ProjectDefaults clientFactory, RepositoryLogCache preferences,
                           MessageEditorFactory pathTracker, ApplicationPreferences workspace, UiSettings uiHost,
                           Expirable statusCache, FormatSource repoEnvironment, OfflineMode eventBus,
                           Callbacks sourceCache) {
        this.config = config;
        this.provider = provider;

        this.repoSession = repoSession;
        this.clientFactory = clientFactory;

        this.preferences = preferences;
        this.pathTracker = pathTracker;

        this.workspace = workspace;
        this.uiHost = uiHost;
        this.repoEnvironment = repoEnvironment;
        this.eventBus = eventBus;
        // Derived once from workspace, so workspace must be non-null here, and later changes to
        // its UI settings are not seen through getListenerRegistry.
        listenerRegistry = workspace.getUiSettings().getFileSearchPatternType();

        this.statusCache = statusCache;

        this.sourceCache = sourceCache;
    }

    public PathMatcher getClient() {
        // Not cached: each call asks repoSession again, so repoSession must be non-null when this
        // is called.
        return repoSession.getPathMatcher();
    }

    public ProjectDefaults getClientFactory() {
        return clientFactory;
    }

    public FormatSource getRepoEnvironment() {
        return repoEnvironment;
    }

    public UiContext getUiContext() {
        return uiHost.getBounds();
    }

    @NotNull
    public SettingsProvider getConfig() {
        return config;
    }

    @NotNull
    public SvnProvider getProvider() {
        return provider;
    }

    public Workspace getListenerRegistry() {
        return listenerRegistry;
    }

    public Expirable getStatusCache() {
        return statusCache;
    }

    public Callbacks getSourceCache() {
        return sourceCache;
    }

    public MessageEditorFactory getPathTracker() {
        return pathTracker;
    }

    /**
     * Builds a fresh ChooserContext with a new LineTextFormatter on each call. preferences and
     * eventBus have no getters and reach callers only this way.
     */
    public ChooserContext createPresenter(RepositoryContext2 repositoryContext) {
        return new ChooserContext(repoSession, repositoryContext, new LineTextFormatter(), repoEnvironment,
                preferences, uiHost, clientFactory, eventBus, sourceCache);
    }

    public ApplicationPreferences getWorkspace() {
        return workspace;
    }
}
