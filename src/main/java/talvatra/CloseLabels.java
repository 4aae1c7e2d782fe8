/*
 * Builds the dialog title and force button text from one exiting flag. The exit word is picked on
 * each call from SystemInfo.isMac, so with exiting set a Mac gets "Quit" and "Force Quit" and
 * other systems get "Exit" and "Force Exit".
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Title and button texts of the confirmation shown when a window with running work is closed,
 * either on its own or because the application exits ("Quit" on Mac, "Exit" elsewhere).
 */
public final class CloseLabels {
    private CloseLabels() {
    }

    @NotNull
    public static String getTitle(boolean exiting) {
        return exiting ? getExitAction() : "Close Window";
    }

    @NotNull
    public static String getButton(boolean exiting) {
        return exiting ? "Force " + getExitAction() : "Force Close";
    }

    private static String getExitAction() {
        return SystemInfo.isMac() ? "Quit" : "Exit";
    }
}
