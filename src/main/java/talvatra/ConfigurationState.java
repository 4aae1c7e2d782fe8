/*
 * Two calls: a query of the configured state and an action that opens its settings.
 */
package talvatra;

/**
 * Tells a revisions view whether the locations it shows have been configured.
 */
public interface ConfigurationState {
    boolean isConfigured();

    /**
     * Opens the configuration of the locations.
     */
    void openConfiguration();
}
