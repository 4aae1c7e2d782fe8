/*
 * Holds a listener and the title it will be reported with, the title wrapped in a nested Settings
 * object; both are package-visible fields for code in the package to read.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A titled choice: running its pending action reports the title to the listener.
 */
public class Context2 {
    @NotNull
    final SelectionListener2 listener;
    @NotNull
    final Settings settings;

    public Context2(@NotNull SelectionListener2 listener, @NotNull String title) {
        this.listener = listener;
        this.settings = new Settings(title);
    }

    static final class Settings {
        @NotNull
        final String title6;

        Settings(@NotNull String title) {
            this.title6 = title;
        }
    }
}
