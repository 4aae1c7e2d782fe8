/*
 * Declares the hooks a log model calls on its window. filter and getRepositoryInfo are defaults
 * that forward to wrapProgress and getProgressBar, so an implementation needs only the four
 * abstract methods.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The window that supplies a log model with its rows and runs its operations: the rows of each
 * kind, whether the rows can be filtered, the wrapping of an operation into the window's busy state
 * and the window's defaults; the other names are the same call.
 */
public interface LogEntrySource {
    /**
     * Each flag chooses whether one kind of row is included in the returned list.
     */
    List getEntries(boolean mergeRows, boolean regularRows);

    boolean supportsFiltering();

    @NotNull
    CommandExecutor wrapProgress(@NotNull CommandExecutor executor);

    Defaults getProgressBar();

    @NotNull
    default CommandExecutor filter(@NotNull CommandExecutor executor) {
        return wrapProgress(executor);
    }

    default Defaults getRepositoryInfo() {
        return getProgressBar();
    }
}
