/*
 * Computes, once per model entry, a three-state flag for the remote state merge, and offers a
 * separate test for directories that can take remote states.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The change attributes of a model node as the remote state merge reads them: whether a
 * remote-only node still has a remote change to show.
 */
final class ChangeAttributes {
    @Nullable
    private final Boolean flag;

    private ChangeAttributes(@Nullable Boolean flag) {
        this.flag = flag;
    }

    @NotNull
    static ChangeAttributes of(@NotNull AbstractEntry entry) {
        // An entry is remote-only when it is a FileNode2 with change type REMOTE or a StatusEntry2
        // with node status REMOTE; an entry of any other type never is.
        boolean remoteOnly = entry instanceof FileNode2
                ? ((FileNode2) entry).getChangeType() == ChangeType.REMOTE
                : entry instanceof StatusEntry2 && ((StatusEntry2) entry).getNodeStatus() == NodeStatus2.REMOTE;
        // Only remote-only entries get a flag, taken from ContentChange2.isChanged on the entry's
        // content change; every other entry gets null.
        return new ChangeAttributes(remoteOnly ? Boolean.valueOf(ContentChange2.isChanged(entry.getContentChange())) : null);
    }

    /**
     * TRUE for a remote-only node that carries a remote change, FALSE for one that has none left,
     * null for a node that exists locally.
     */
    @Nullable
    public Boolean getFlag() {
        return flag;
    }

    /**
     * Whether the directory holds local state that remote states can be assigned to: it is present
     * and versioned.
     */
    public static boolean isDirty(@NotNull FileNode2 node) {
        return node.isPresent() && node.isVersioned();
    }
}
