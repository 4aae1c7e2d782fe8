/*
 * Adapts an ExternalItem to RemoteNode for the remote state tree. The name is the local root's
 * name and the revision is the item's pinned revision. Everything else is fixed: always a
 * directory, with no author, date or lock owner, and none of the change flags set.
 */
package talvatra;

import java.util.Date;

import org.apache.subversion.javahl.types.NodeKind;
import org.jetbrains.annotations.NotNull;

/**
 * An external of a directory in the remote state tree. It shows where the external is checked out;
 * the external's own remote state is not part of the tree, so it has no children and no changes.
 */
public class ExternalRemoteEntry implements RemoteNode {
    @NotNull
    private final ExternalItem item;

    public ExternalRemoteEntry(@NotNull ExternalItem item) {
        this.item = item;
    }

    @Override
    public String getName() {
        return item.getLocalRoot().getName();
    }

    @Override
    public Long getRevision() {
        // Null when the external follows HEAD; it is passed on unchanged.
        return item.getRevision();
    }

    @Override
    public String getAuthor() {
        return null;
    }

    @Override
    public NodeKind getNodeKind() {
        // Both this and isDirectory report a directory, whatever the URL points to.
        return NodeKind.dir;
    }

    @Override
    public Date getDate() {
        return null;
    }

    @Override
    public boolean isDirectory() {
        return true;
    }

    @Override
    public String getLockOwner() {
        return null;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isModified() {
        return false;
    }

    @Override
    public boolean isAdded() {
        return false;
    }

    @Override
    public boolean isDeleted() {
        return false;
    }

    @Override
    public boolean isReplaced() {
        return false;
    }
}
