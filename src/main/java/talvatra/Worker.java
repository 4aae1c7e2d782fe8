/*
 * Factory for the three window actions. The open-window action may be null, so callers must check
 * it before use.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Creates the window actions that every main window offers: a new main window, a new repository
 * browser, and opening a window that is already there.
 */
public interface Worker {
    Action2 createNewWindowAction();

    Action2 createNewRepositoryBrowserAction();

    /**
     * Null where windows cannot be listed to choose from.
     */
    @Nullable
    Action2 createOpenWindowAction();
}
