package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Describes one run of a command for the log that shows it: the title of its entry and whether
 * the entry is brought to the user's attention while the command runs.
 */
public final class RunContext {
    @NotNull
    private final String title;
    private final boolean showProgress;

    public static RunContext of(@NotNull String title) {
        return new RunContext(title, false);
    }

    public static RunContext of(@NotNull String title, boolean showProgress) {
        return new RunContext(title, showProgress);
    }

    public static RunContext create(@NotNull String title) {
        return of(title);
    }

    public static RunContext create(@NotNull String title, boolean showProgress) {
        return of(title, showProgress);
    }

    private RunContext(@NotNull String title, boolean showProgress) {
        this.title = title;
        this.showProgress = showProgress;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    @Override
    public String toString() {
        return title;
    }
}
