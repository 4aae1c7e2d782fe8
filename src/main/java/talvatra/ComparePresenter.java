package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wraps the compare window's tree model and tracks whether the window is busy.
 */
public final class ComparePresenter implements ProjectController {
    @NotNull
    private final RepositoryModel treeModel;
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

    /**
     * The file selected in the table, or null unless exactly one file is selected.
     */
    @Nullable
    public FileNode getSelectedFile() {
        final List selected = treeModel.getLeaves();
        if (selected.size() != 1 || !(selected.get(0) instanceof FileNode)) {
            return null;
        }
        return (FileNode) selected.get(0);
    }
}
