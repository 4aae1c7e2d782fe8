/*
 * Keeps an action's selected state in step with the locator's recursive flag. The constructor
 * copies the flag, and perform flips it, copies it back and refreshes the tree model.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Toggles the recursive view of a window's file table and rebuilds the table. Not available while
 * the window is busy.
 */
public final class SyncTask extends Action2 {
    @NotNull
    private final ProjectController controller;
    @NotNull
    private final ResourceLocator locator;
    @NotNull
    private final RepositoryModel treeModel;

    public SyncTask(@NotNull ProjectController controller, @NotNull ResourceLocator locator, @NotNull RepositoryModel treeModel) {
        this.controller = controller;
        this.locator = locator;
        this.treeModel = treeModel;
        setSelectable(true);
        setSelected(locator.isRecursive());
    }

    @Override
    protected boolean isEnabled() {
        return !controller.isBusy();
    }

    @Override
    protected void perform() {
        locator.setRecursive(!locator.isRecursive());
        // The state is read back from the locator rather than negated locally, so the check mark
        // follows whatever the locator reports.
        setSelected(locator.isRecursive());
        treeModel.refresh();
    }
}
