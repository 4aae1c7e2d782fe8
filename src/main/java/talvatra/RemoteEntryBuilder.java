package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds directory nodes that carry remote state: the change the repository has for them and
 * the item state shown for it.
 */
public class RemoteEntryBuilder extends DirEntryBuilder {
    private static final String ITEM_STATE = "item-state";

    /**
     * Like {@link #setState}: the remote status of the node.
     */
    public void setStatus(@NotNull ChangeType state, boolean dirty, @Nullable Depth3 depth, boolean treeOnlyConflict) {
        setState(state, dirty, depth, treeOnlyConflict);
    }

    /**
     * Like {@link #setUrl}: the URL the node has in the repository.
     */
    public void setRepoUrl(@Nullable RepoUrl url, @Nullable Long baseRevision, boolean switched) {
        setUrl(url, baseRevision, switched);
    }

    @Nullable
    public ItemState getItemState() {
        return (ItemState) getProperty(ITEM_STATE);
    }

    public void setItemState(@Nullable ItemState itemState) {
        setProperty(ITEM_STATE, itemState);
    }
}
