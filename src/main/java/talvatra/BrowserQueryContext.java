package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The log host of a repository browser window: the queries started from the browser (log,
 * revision graph, annotation, comparison) read their options, caches and tools through it.
 */
final class BrowserQueryContext extends FrameContext implements PropertySettingsHost {

    /**
     * The browser context supplies the caches and tools; the column settings and UI settings are
     * the browser's own.
     */
    BrowserQueryContext(@NotNull RepositoryController controller, @NotNull RepositoryBrowserContext context, @NotNull ProjectSettings2 directoryProvider,
                        @NotNull FormatSource columnSettings, @NotNull UiSettings uiSettings) {
        super(context, columnSettings, uiSettings);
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
        return getStatusModel();
    }

    @Override
    public RepositoryCache getUiContext() {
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
