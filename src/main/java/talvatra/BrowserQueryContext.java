/*
 * Adapts a repository browser window to the interfaces its queries expect. Each answer comes from
 * one of three sources: the browser context's application preferences, the project defaults'
 * settings, or state inherited from FrameContext. The inherited state includes the frame, the
 * status model, the repository cache and the refresh settings. Most getters only pass on an
 * inherited value under the name the asking interface uses.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The log host of a repository browser window: the queries started from the browser (log,
 * revision graph, annotation, comparison) read their options, caches and tools through it.
 */
final class BrowserQueryContext extends FrameContext implements PropertySettingsHost, CheckoutSettingsHolder, StatusTarget {
    @NotNull
    private final RepositoryBrowserContext context;
    @NotNull
    private final ProjectDefaults directoryProvider;

    /**
     * The browser context supplies the caches and tools; the column settings and UI settings are
     * the browser's own.
     */
    BrowserQueryContext(@NotNull RepositoryController controller, @NotNull RepositoryBrowserContext context, @NotNull ProjectDefaults directoryProvider,
                        @NotNull FormatSource columnSettings, @NotNull UiSettings uiSettings) {
        // The browser context goes to FrameContext and is also kept here, so the inherited caches
        // and the preference lookups below come from the same context.
        super(context, columnSettings, uiSettings);
        this.context = context;
        this.directoryProvider = directoryProvider;
    }

    /**
     * The application's checkout settings, which a checkout started from the browser uses.
     */
    @Override
    public CheckoutSettings getCheckoutSettings() {
        return context.getApplicationPreferences().getActionSettings().getCheckoutSettings();
    }

    @Override
    public Checkable getEnablement() {
        // The application's UI settings are returned as the Checkable used for enablement.
        return context.getApplicationPreferences().getUiSettings();
    }

    /**
     * The property history of the browser's project settings, which the property editor offers
     * and records values in.
     */
    @Override
    @NotNull
    public PropertyHistory getSelection() {
        return directoryProvider.getSettings().getActionSettings().getPropertiesHistory();
    }

    /**
     * The search settings of the text views, as the views' settings hold them.
     */
    @Override
    public SearchSettings getModel() {
        return getFrame().getModel();
    }

    @Override
    public int getLineCount() {
        return getFrame().getLineCount();
    }

    @Override
    public EditorSettings getEditorSettings() {
        // The editor settings are the inherited status model.
        return getStatusModel();
    }

    @Override
    public RepositoryCache getUiContext() {
        // The inherited repository cache is returned as the UI context.
        return getRepositoryCache();
    }

    /**
     * The refresh settings, as the property settings host hands them out.
     */
    @Override
    public RefreshSettings3 getSettings() {
        return getRefreshSettings();
    }
}
