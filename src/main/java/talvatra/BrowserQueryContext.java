package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The log host of a repository browser window: the queries started from the browser (log,
 * revision graph, annotation, comparison) read their options, caches and tools through it.
 */
final class BrowserQueryContext extends FrameContext {

    /**
     * The host frame supplies the caches and tools; the column settings and UI settings are the
     * browser's own.
     */
    BrowserQueryContext(@NotNull RepositoryController controller, @NotNull RepositoryBrowserContext context, @NotNull HostFrame host,
                        @NotNull FormatSource columnSettings, @NotNull UiSettings uiSettings) {
        super(host, columnSettings, uiSettings);
    }
}
