/*
 * Bundles the caches, registries, settings and source provider a conflict solve task needs behind
 * one interface, so the task gets all of them from a single object.
 */
package talvatra;

/**
 * Services the conflict solve task draws on when choosing a solver and opening its windows.
 */
public interface ConflictSolverServices {
    MergeSettings getCommandCache();

    ConflictSolverList getFileTypeRegistry();

    RepositoryCache getSvnContext();

    UiSettings getPreferences();

    AcceleratorSettings getColorScheme();

    CacheHolder getWindowRegistry();

    ServiceRegistry getLocaleContext();

    MergeSourceProvider getExecutor();
}
