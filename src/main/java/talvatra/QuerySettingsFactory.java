/*
 * Adapts a PanelFactory built by DelegatingPanel.create to the QuerySettings interface; the
 * returned object only forwards newBuilder.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the query window factory of a repository browser.
 */
public final class QuerySettingsFactory {
    private QuerySettingsFactory() {
    }

    /**
     * Query windows are stand-alone windows that all share the given configuration.
     */
    @NotNull
    public static QuerySettings create(@NotNull LocatorConfig config) {
        // Created once per create call and captured, so every builder from the returned object
        // comes from this single factory.
        final PanelFactory panels = DelegatingPanel.create(config);
        return new QuerySettings() {
            @Override
            public PanelBuilder newBuilder(@NotNull String title) {
                return panels.newBuilder(title);
            }
        };
    }
}
