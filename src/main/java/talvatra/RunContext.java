/*
 * Factory methods build a run context from a title, optionally with conflicts separated. Each one
 * ends in StatusChangeRecorder.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Describes one run of a command for the log that shows it: the title of its entry and how the
 * paths the command reports are grouped there. With separated conflicts, conflicted paths get a
 * group of their own.
 */
public interface RunContext extends ChangeRecorder2 {

    @NotNull
    static RunContext of(@NotNull String title) {
        return StatusChangeRecorder.ofTitle(title);
    }

    @NotNull
    static RunContext of(@NotNull String title, boolean separateConflicts) {
        return StatusChangeRecorder.ofTitleSeparated(title, separateConflicts);
    }

    /**
     * create and of are interchangeable: each create overload forwards to the of overload with the
     * same parameters.
     */
    @NotNull
    static RunContext create(@NotNull String title) {
        return of(title);
    }

    @NotNull
    static RunContext create(@NotNull String title, boolean separateConflicts) {
        return of(title, separateConflicts);
    }
}
