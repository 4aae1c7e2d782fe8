/*
 * Turns a log entry's title into a RunContext. The class holds no state, and its private
 * constructor prevents instances.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the run description of a command from the title its log entry shows.
 */
public final class CommandTitles {
    private CommandTitles() {
    }

    @NotNull
    public static RunContext of(@NotNull String title) {
        return RunContext.of(title);
    }
}
