/*
 * Holds a repository model and a busy flag that is reported through ProjectController.isBusy.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Wraps the compare window's tree model and tracks whether the window is busy.
 */
public final class ComparePresenter implements ProjectController {
    @NotNull
    private final RepositoryModel treeModel;
    /**
     * Starts as false and changes only through setBusy.
     */
    private boolean busy;

    public ComparePresenter(@NotNull RepositoryModel treeModel) {
        this.treeModel = treeModel;
    }

    @NotNull
    public RepositoryModel getTreeModel() {
        return treeModel;
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }
}
