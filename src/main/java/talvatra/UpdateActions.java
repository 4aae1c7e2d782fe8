/*
 * Hands out the version-check actions for project windows. Each action reads the shared services
 * field when it runs, not when it is made, so actions built before attach start working once
 * services are attached. Until then, or when no shell is active on the current thread, performing
 * an action does nothing. The dialog displayer is looked up afresh on every run from the active
 * shell.
 */
package talvatra;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.SwtThreads;

/**
 * The update checks every project window binds. The application attaches its services once they
 * exist; the checks then run through them, showing their dialogs over the window they were started
 * from.
 */
public final class UpdateActions {
    /**
     * volatile, so a value set by attach on one thread is seen by actions performed on another.
     */
    private volatile ProjectServices services;

    public UpdateActions() {
    }

    /**
     * Called once by the application context, before any window binds the checks.
     */
    void attach(@NotNull ProjectServices services) {
        this.services = services;
    }

    /**
     * The manual check for a new version.
     */
    @NotNull
    public Action2 checkNow() {
        return new Action2() {
            @Override
            protected void perform() {
                final DialogDisplayer displayer = getDisplayer();
                // If either is missing the check is skipped with no message to the user.
                if (services != null && displayer != null) {
                    // The displayer found above decides which window the check's dialogs belong
                    // to.
                    services.getHelpVersionCheck(displayer).execute(null);
                }
            }
        };
    }

    /**
     * The check for the latest build.
     */
    @NotNull
    public Action2 checkLatest() {
        return new Action2() {
            @Override
            protected void perform() {
                final DialogDisplayer displayer = getDisplayer();
                if (services != null && displayer != null) {
                    services.getHelpLatestBuild(displayer).execute(null);
                }
            }
        };
    }

    /**
     * No separate demo check is offered: null leaves the id to the binder's placeholder.
     */
    @Nullable
    public Action2 checkDemo() {
        return null;
    }

    /**
     * The displayer of the window the check is started from, or null when no window is active.
     */
    @Nullable
    private static DialogDisplayer getDisplayer() {
        // Display.getCurrent is null on a thread without a display, so called from there the chain
        // gives null and the check is skipped.
        final Display display = Display.getCurrent();
        final Shell shell = display != null ? display.getActiveShell() : null;
        // The displayer is looked up per shell through the idle-task registry, so dialogs go to
        // the window that was active when the action ran.
        return shell != null ? SwtThreads.getIdleTasks().getDisplayerFor(shell) : null;
    }
}
