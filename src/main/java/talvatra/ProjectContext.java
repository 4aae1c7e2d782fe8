/*
 * Groups what a compare window needs into four small nested interfaces, each reached through its
 * own getter. An implementor can therefore supply thread checks, stored layout, compare options
 * and key mappings from different places. Every getter is marked NotNull, so callers use the
 * results without null checks.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.PanelStates;
import com.miratra.app.gui.WindowState;

/**
 * The project's services a compare window draws on: its UI thread, the stored window and panel
 * states, the compare settings and the user's keyboard shortcuts.
 */
public interface ProjectContext {
    @NotNull
    ThreadGuard getThreadGuard();

    @NotNull
    WindowSupport getWindowSupport();

    @NotNull
    CompareSupport getCompareSupport();

    @NotNull
    KeyStrokeSupport getKeyStrokeSupport();

    /**
     * Tells whether the caller runs on the project's UI thread.
     */
    interface ThreadGuard {
        boolean isCurrent();
    }

    interface WindowSupport {
        @NotNull
        WindowState getWindowState();

        @NotNull
        PanelStates getPanelStates();
    }

    interface CompareSupport {
        @NotNull
        DiffViewOptions getDiffViewOptions();

        @NotNull
        CompareContext getCompareContext();
    }

    interface KeyStrokeSupport {
        @NotNull
        KeyStrokeMappings getMappings();
    }
}
