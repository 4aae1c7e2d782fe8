/*
 * Action whose execution delegates to UpdateChecker2.checkForUpdates, passing the prompt and
 * displayer given at construction. The constructor rejects each of its three arguments when null,
 * and the class keeps no other state.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class CacheRefreshTask extends Action2 {
    @NotNull
    private final UpdateChecker2 cache;
    @NotNull
    private final AuthenticationPrompt rootList;
    @NotNull
    private final DialogDisplayer monitor;

    public CacheRefreshTask(@NotNull UpdateChecker2 cache, @NotNull AuthenticationPrompt rootList, @NotNull DialogDisplayer monitor) {
        if (cache == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (rootList == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (monitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            this.cache = cache;
            this.rootList = rootList;
            this.monitor = monitor;
        }
    }

    @Override
    protected void execute() {
        // Runs on every execution with the same two arguments, so repeated runs repeat the same
        // check.
        this.cache.checkForUpdates(this.rootList, this.monitor);
    }
}
