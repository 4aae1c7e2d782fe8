/*
 * An action whose execute forwards to WorkingCopyRefreshManager.refreshRoots, which decides which
 * roots are scanned.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The project window's Refresh: rescans every root of the open project in full; with no project
 * loaded it does nothing.
 */
final class ProjectRefreshAction extends Action2 {
    /**
     * The only collaborator kept; the other constructor arguments are not stored.
     */
    @NotNull
    private final WorkingCopyRefreshManager refreshManager;

    ProjectRefreshAction(@NotNull SelectionViewModel viewModel, @NotNull WorkingCopyRefreshManager refreshManager, @NotNull Environment environment, @NotNull ActionContext actionContext) {
        this.refreshManager = refreshManager;
    }

    @Override
    protected void execute() {
        refreshManager.refreshRoots();
    }
}
