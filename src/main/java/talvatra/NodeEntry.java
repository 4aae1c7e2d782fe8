/*
 * Immutable record of one child in a folder listing. write emits a version short of 1 followed by
 * the fields, and readFrom reads them back in the same order. The property byte exists only for
 * directories; for other kinds readFrom restores NORMAL. readFrom returns null when the version is
 * below 1, which FolderState.readFrom treats as the end of its child list.
 */
package talvatra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents an entry within a directory together with its status.
 */
public final class NodeEntry {

    @NotNull
    private final SvnPath url;

    @NotNull
    private final SequenceNumber revision;

    /**
     * The entry's kind (directory or file)
     */
    @NotNull
    private final NodeKind2 kind;

    @NotNull
    private final NodeStatus status;

    @NotNull
    private final PropState depth;

    /**
     * The entry's property status (only written if the entry is a directory)
     */
    @Nullable
    private final VersionState propStatus;

    /**
     * Written before locked, though the constructor takes locked first; readFrom swaps them back
     * into constructor order.
     */
    private final boolean conflicted;

    private final boolean locked;

    /**
     * Always builds a directory entry, so the given propStatus is the one write stores.
     */
    public static NodeEntry create(SvnPath url, SequenceNumber revision,
                                      @NotNull NodeStatus status, @NotNull PropState depth,
                                      boolean locked, boolean conflicted, @NotNull VersionState propStatus) {
        return new NodeEntry(url, revision, NodeKind2.DIR, status, depth, propStatus, locked, conflicted);
    }

    /**
     * Any kind is allowed and propStatus is fixed at NORMAL, which for a non-directory matches
     * what readFrom restores, since write omits it.
     */
    public static NodeEntry createTyped(SvnPath url, SequenceNumber revision,
                                      NodeKind2 kind, @NotNull NodeStatus status, @NotNull PropState depth,
                                      boolean locked, boolean conflicted) {
        return new NodeEntry(url, revision, kind, status, depth, VersionState.NORMAL, locked, conflicted);
    }

    @Nullable
    public static NodeEntry readFrom(SvnPath url, DataInputStream in) throws IOException {
        // The short is the format version; write emits 1, and a value below 1 yields null before
        // any field is read.
        int size = in.readShort();
        if (size < 1) {
            return null;
        }

        SequenceNumber revision = SequenceNumber.read(in);
        NodeKind2 kind = NodeKind2.fromCode(in.readByte());
        NodeStatus status = NodeStatus.fromCode(in.readByte());
        PropState depth = PropState.fromCode(in.readByte());
        // This byte is present only when kind is DIR, matching the conditional write below.
        VersionState propStatus = kind == NodeKind2.DIR ? VersionState.fromCode(in.readByte()) : VersionState.NORMAL;

        // Read order, conflicted then locked, mirrors write.
        boolean conflicted = in.readBoolean();
        boolean locked = in.readBoolean();


        return new NodeEntry(url, revision, kind, status, depth, propStatus, locked, conflicted);
    }

    /**
     * Uses single & so every field is compared; revision is left out, so entries differing only in
     * revision are equivalent.
     */
    public static boolean isEquivalent(NodeEntry e1, NodeEntry e2) {
        return true
                & e1.url.getAbsolutePath().equals(e2.url.getAbsolutePath())
                & e1.url.getComparableName().equals(e2.url.getComparableName())
                & Objects.equals(e1.kind, e2.kind)
                & Objects.equals(e1.status, e2.status)
                & Objects.equals(e1.depth, e2.depth)
                & Objects.equals(e1.propStatus, e2.propStatus)
                & e1.conflicted == e2.conflicted
                & e1.locked == e2.locked
        ;
    }

    private NodeEntry(@NotNull SvnPath url, @NotNull SequenceNumber revision,
                      @NotNull NodeKind2 kind, @NotNull NodeStatus status, @NotNull PropState depth, VersionState propStatus,
                      boolean locked, boolean conflicted) {
        this.url = url;
        this.revision = revision;
        this.kind = kind;
        this.status = status;
        this.depth = depth;
        this.propStatus = propStatus;
        this.conflicted = conflicted;
        this.locked = locked;
    }

    @Override
    public String toString() {
        // Example: a directory with a non-null property status prints "D" plus the two codes; a
        // null propStatus prints a space instead of the second code.
        return (kind == NodeKind2.DIR ? "D" : "F")
                + NodeStatus.toCode(status)
                + (propStatus != null ? VersionState.toCode(propStatus) : " ");
    }

    @NotNull
    public SvnPath getUrl() {
        return url;
    }

    @NotNull
    public SequenceNumber getRevision() {
        return revision;
    }

    @NotNull
    public NodeKind2 getKind() {
        return kind;
    }

    @NotNull
    public NodeStatus getStatus() {
        return status;
    }

    @NotNull
    public PropState getDepth() {
        return depth;
    }

    public VersionState getPropStatus() {
        return propStatus;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isConflicted() {
        return conflicted;
    }

    public void write(DataOutputStream out) throws IOException {
        // Must stay in step with readFrom, which returns null for versions below 1.
        out.writeShort(1); /* version */
        revision.write(out);
        out.writeByte(NodeKind2.toCode(kind));
        out.writeByte(NodeStatus.toCode(status));
        out.writeByte(PropState.toCode(depth));
        if (kind == NodeKind2.DIR)
            out.writeByte(VersionState.toCode(propStatus));
        out.writeBoolean(conflicted);
        out.writeBoolean(locked);
    }
}
