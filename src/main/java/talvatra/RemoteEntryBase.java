/*
 * Base for remote state entries that present a working-copy node as a RemoteNode. Name, revision
 * and path are read from the node on every call. Author, date and lock data depend on the node's
 * concrete type, and are null or false where that type does not carry them.
 */
package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A remote state entry made from a node of the working-copy model; it keeps the node it was made
 * from and answers from it.
 */
public abstract class RemoteEntryBase implements RemoteNode {
    /**
     * Every getter reads through this node; nothing is cached in the entry.
     */
    @NotNull
    private final AbstractEntry node;

    protected RemoteEntryBase(@NotNull AbstractEntry node) {
        this.node = node;
    }

    /**
     * The local root of the node, which identifies the entry.
     */
    @NotNull
    public LocalRoot getEntry() {
        return node.getEntry();
    }

    public RepositoryPath getPath() {
        return node.getPath();
    }

    @Override
    public String getName() {
        return node.getName();
    }

    @Override
    public Long getRevision() {
        return node.getRevision();
    }

    /**
     * Known only for directory nodes, which carry their last commit.
     */
    @Override
    @Nullable
    public String getAuthor() {
        return node instanceof FileNode2 ? ((FileNode2) node).lastAuthorName() : null;
    }

    @Override
    @Nullable
    public Date getDate() {
        return node instanceof FileNode2 ? ((FileNode2) node).lastChangedDate() : null;
    }

    @Override
    @Nullable
    public String getLockOwner() {
        // Only status entries carry a lock owner; every other node type gives null.
        if (node instanceof StatusEntry2) {
            return ((StatusEntry2) node).getLockStatus().getHolder();
        }
        return null;
    }

    @Override
    public boolean isLocked() {
        // A status entry is judged by its lock status alone, and that check comes before the
        // FileNode2 flag. Any other node type gives false.
        if (node instanceof StatusEntry2) {
            return ((StatusEntry2) node).getLockStatus() != LockStatus.NONE;
        }
        return node instanceof FileNode2 && ((FileNode2) node).isLocked();
    }

    @Override
    public boolean isModified() {
        return node.getContentChange() == ContentChange2.MODIFIED;
    }

    @Override
    public String toString() {
        // For example, the simple class name RemoteDirEntry followed by the node's path.
        return getClass().getSimpleName() + " " + node.getPath();
    }
}
