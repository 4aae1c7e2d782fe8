/*
 * Represents a remote file entry built from a StatusEntry2. The node kind is always file, and the
 * added, deleted and replaced flags come from the node status captured at construction.
 */
package talvatra;

import org.apache.subversion.javahl.types.NodeKind;
import org.jetbrains.annotations.Nullable;

public class FileRemoteEntry extends RemoteEntryBase {
    private final NodeStatus2 state;

    @Nullable
    public static FileRemoteEntry create(StatusEntry2 entry) {
        // An entry is built only when both the repository URL and the revision are present;
        // otherwise callers get null and must handle it.
        if (entry.getReposUrl() != null && entry.getRevision() != null) {
            return new FileRemoteEntry(entry);
        }

        return null;
    }

    private FileRemoteEntry(StatusEntry2 entry) {
        super(entry);

        this.state = entry.getNodeStatus();
    }

    @Override
    public NodeKind getNodeKind() {
        return NodeKind.file;
    }

    @Override
    public boolean isDirectory() {
        return false;
    }

    @Override
    public boolean isAdded() {
        return this.state == NodeStatus2.ADDED;
    }

    @Override
    public boolean isDeleted() {
        return this.state == NodeStatus2.REMOVED;
    }

    @Override
    public boolean isReplaced() {
        return this.state == NodeStatus2.REPLACED;
    }
}
