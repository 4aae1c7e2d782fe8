/*
 * Directory node builder with remote-state setters. setStatus and setRepoUrl forward unchanged to
 * the base setters, and the item state is kept in the builder's property map under
 * FileNode2.ITEM_STATE.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds directory nodes that carry remote state: the change the repository has for them and
 * the item state shown for it.
 */
public class RemoteEntryBuilder extends DirEntryBuilder {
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
    public NodeChangeState getItemState() {
        // The cast fails if something other than a NodeChangeState was stored under that key.
        return (NodeChangeState) getProperty(FileNode2.ITEM_STATE);
    }

    public void setItemState(@Nullable NodeChangeState itemState) {
        // Uses the same key the getter reads, so a value set here is what getItemState returns.
        setProperty(FileNode2.ITEM_STATE, itemState);
    }
}
