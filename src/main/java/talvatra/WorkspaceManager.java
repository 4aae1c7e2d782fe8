/*
 * Exposes the window frame manager. getRegistry, which Locator requires, returns getWorkspace, so
 * both names give the same object.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the application's workspace: the frame manager of the open windows, which also serves as
 * the locator of the windows.
 */
public interface WorkspaceManager extends Locator {

    /**
     * The frame manager of the open windows.
     */
    @NotNull
    LocatorConfig getWorkspace();

    @Override
    @NotNull
    default LocatorConfig getRegistry() {
        return getWorkspace();
    }
}
