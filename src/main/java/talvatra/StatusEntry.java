/*
 * Holds an immutable snapshot of one working-copy item's status: its path, node kind, text and
 * property states, version state and two flags. fromStatus derives these values from a LocalStatus
 * or RemoteStatus, and create builds an entry directly from a File. write stores the values other
 * than the path as four code bytes followed by two booleans, and read restores them in the same
 * order. Because the path is not written, the caller must pass it to read. A null version state is
 * written as NORMAL, so it reads back as NORMAL rather than null.
 */
package talvatra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.subversion.javahl.types.Status.Kind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StatusEntry {

  /**
   * The path of the entry.
   */
  private final SvnPath path;

  /**
   * The node kind of the entry.
   */
  private final NodeKind2 kind;

  /**
   * The status of the contents of the entry.
   */
  private final NodeStatus textStatus;

  /**
   * The status of the properties of the entry.
   */
  private final PropState propStatus;

  /**
   * The version state of the entry (if available).
   */
  @Nullable
  private final VersionState versionState;

  /**
   * Whether the entry represents a copy or a move.
   */
  private final boolean copied;

  /**
   * Whether the entry is locked.
   */
  private final boolean locked;

  /**
   * Any status that is not a LocalStatus is cast to RemoteStatus. The kind argument only overrides
   * the version state of a local item whose kind is neither EXTERNAL nor UNVERSIONED; remote
   * statuses always end with a null version state.
   */
  @NotNull
  public static StatusEntry fromStatus(StatusBase status, @Nullable VersionState kind) {
    ItemStatus itemStatus;
    boolean modified;
    boolean switched;
    VersionState versionState;
    NodeKind2 nodeKind;

    SvnPath path = SvnPath.fromFile(status.getTargetFile());
    if (status instanceof LocalStatus) {
      nodeKind = NodeKind2.DIR;
    } else {
      // Local statuses always become DIR. Remote ones become SYMLINK when a symlink and FILE
      // otherwise.
      nodeKind = ((RemoteStatus) status).isSymLink() ? NodeKind2.SYMLINK : NodeKind2.FILE;
    }

    itemStatus = status.getStatus();
    // Both copied and moved items count as copies, and computeTextStatus reports both as ADDED.
    boolean copied = (itemStatus == ItemStatus.copied || itemStatus == ItemStatus.moved);

    if (status instanceof RemoteStatus) {
      // Comparing with Boolean.TRUE counts only an explicit true as modified, so a null result
      // means unmodified.
      modified = Boolean.TRUE.equals(((RemoteStatus) status).isModified());
      versionState = null;
    } else {
      Log2.assertTrue(status instanceof LocalStatus);
      // A local item counts as modified only when its JavaHL text status kind is modified.
      modified = status.getTextStatus() == Kind.modified;
      WorkingCopyItemKind itemKind = ((LocalStatus) status).getNodeKind();
      if (itemKind == WorkingCopyItemKind.EXTERNAL) {
        versionState = VersionState.EXTERNAL;
      } else if (itemKind == WorkingCopyItemKind.UNVERSIONED) {
        versionState = VersionState.UNVERSIONED;
      } else {
        if (kind != null) {
          versionState = kind;
        } else {
          // With no override, a plain item or directory is NORMAL and any other kind EXTERNAL.
          versionState = itemKind == WorkingCopyItemKind.NORMAL || itemKind == WorkingCopyItemKind.DIRECTORY ? VersionState.NORMAL : VersionState.EXTERNAL;
        }
      }
    }

    NodeStatus textStatus;

    // A versioned item whose version state is EXTERNAL reports NORMAL text whatever its own
    // status; unversioned items in that state still go through computeTextStatus.
    if (versionState == VersionState.EXTERNAL && status.isVersioned()) {
      textStatus = NodeStatus.NORMAL;
    } else {
      textStatus = computeTextStatus(status, modified);
    }

    PropState propStatus;
    // A text conflict marks the properties CONFLICTED even when they have no changes, and it takes
    // precedence over property modifications.
    if (status.getTextState() == TextState.conflict) {
      propStatus = PropState.CONFLICTED;
    } else if (status.hasPropModifications()) {
      propStatus = PropState.MODIFIED;
    } else {
      propStatus = PropState.UNCHANGED;
    }

    switched = status.isSwitched();

    return new StatusEntry(path, nodeKind, textStatus, propStatus, copied, switched, versionState);
  }

  /**
   * The path comes from the File via SvnPath.fromFile, and the constructor rejects a null path,
   * kind or status.
   */
  @NotNull
  public static StatusEntry create(@NotNull File file, @NotNull NodeKind2 nodeKind, @NotNull NodeStatus textStatus, @NotNull PropState propStatus,
                            boolean copied, boolean locked, @Nullable VersionState versionState) {
    return new StatusEntry(SvnPath.fromFile(file), nodeKind, textStatus, propStatus, copied, locked, versionState);
  }

  /**
   * Reads the six values in the exact order write emits them. A short stream ends in the
   * EOFException that DataInputStream throws, and an unknown kind, property or version code ends
   * in BugException from the matching fromCode.
   */
  public static StatusEntry read(SvnPath path, DataInputStream dis) throws IOException {
    NodeKind2 kind = NodeKind2.fromCode(dis.readByte());
    NodeStatus textStatus = NodeStatus.fromCode(dis.readByte());
    PropState propStatus = PropState.fromCode(dis.readByte());
    VersionState versionState = VersionState.fromCode(dis.readByte());
    boolean copied = dis.readBoolean();
    boolean locked = dis.readBoolean();

    return new StatusEntry(path, kind, textStatus, propStatus, copied, locked, versionState);
  }

  /**
   * All null checks run before any byte is written, so a rejected call leaves the stream
   * untouched. For example, FILE with MODIFIED properties and a null version state writes 1, then
   * the text code, then 7 and -1, then the two booleans.
   */
  public static void write(@NotNull DataOutputStream dos, @NotNull NodeKind2 nodeKind, @NotNull NodeStatus textStatus, @NotNull PropState propStatus,
                           boolean copied, boolean locked, @Nullable VersionState versionState) throws IOException {
    if (dos == null) {
      throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
    }
    if (nodeKind == null) {
      throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
    }
    if (textStatus == null) {
      throw new IllegalArgumentException("Argument " + "2" + " for @NotNull parameter must not be null");
    }
    if (propStatus == null) {
      throw new IllegalArgumentException("Argument " + "3" + " for @NotNull parameter must not be null");
    }

    dos.writeByte(NodeKind2.toCode(nodeKind));
    dos.writeByte(NodeStatus.toCode(textStatus));
    dos.writeByte(PropState.toCode(propStatus));
    dos.writeByte(VersionState.toCode(versionState != null ? versionState : VersionState.NORMAL));
    dos.writeBoolean(copied);
    dos.writeBoolean(locked);
  }


  /**
   * Only the path, kind and both statuses must be non-null; versionState may stay null.
   */
  private StatusEntry(@NotNull SvnPath path, @NotNull NodeKind2 kind, @NotNull NodeStatus textStatus, @NotNull PropState propStatus,
              boolean copied, boolean locked, @Nullable VersionState versionState) {
    if (path == null) {
      throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
    }
    if (kind == null) {
      throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
    }
    if (textStatus == null) {
      throw new IllegalArgumentException("Argument " + "2" + " for @NotNull parameter must not be null");
    }
    if (propStatus == null) {
      throw new IllegalArgumentException("Argument " + "3" + " for @NotNull parameter must not be null");
    }
    this.path = path;
    this.kind = kind;
    this.textStatus = textStatus;
    this.propStatus = propStatus;
    this.versionState = versionState;
    this.copied = copied;
    this.locked = locked;
  }

  /**
   * Shows the path, the numeric text-status code and the version-state code, or - when there is
   * none; a NORMAL version state prints as -1.
   */
  public String toString() {
    return path + "=" + NodeStatus.toCode(textStatus) + " " + (versionState != null ? VersionState.toCode(versionState) : "-");
  }

  @NotNull
  public SvnPath getPath() {
    SvnPath path = this.path;
    if (path == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return path;
  }

  @NotNull
  public NodeKind2 getKind() {
    NodeKind2 kind = this.kind;
    if (kind == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return kind;
  }

  @NotNull
  public NodeStatus getTextStatus() {
    NodeStatus textStatus = this.textStatus;
    if (textStatus == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return textStatus;
  }

  @NotNull
  public PropState getPropStatus() {
    PropState propStatus = this.propStatus;
    if (propStatus == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return propStatus;
  }

  /**
   * Null for entries built from remote statuses or created without a version state; entries
   * produced by read always have one, because VersionState.fromCode returns a constant or throws.
   */
  @Nullable
  public VersionState getVersionState() {
    return versionState;
  }

  public boolean isCopied() {
    return copied;
  }

  public boolean isLocked() {
    return locked;
  }

  /**
   * For unchanged, history_scheduled, history_scheduled_modified and modified, the item status is
   * ignored and the caller's modified flag alone chooses between MODIFIED and NORMAL.
   */
  @NotNull
  private static NodeStatus computeTextStatus(@NotNull StatusBase statusItem, boolean modified) {
    switch (statusItem.getStatus()) {
      case unchanged:
        // fall through
      case history_scheduled:
      case history_scheduled_modified:
        // fall through
      case modified: {
        return modified ? NodeStatus.MODIFIED : NodeStatus.NORMAL;
      }

      case unversioned: {
        return NodeStatus.UNVERSIONED;
      }

      case incomplete: {
        return NodeStatus.INCOMPLETE;
      }

      case removed: {
        return NodeStatus.DELETED;
      }

      case missing: {
        return NodeStatus.MISSING;
      }

      case obstructed: {
        return NodeStatus.OBSTRUCTED;
      }

      case replaced: {
        return NodeStatus.REPLACED;
      }

      case ignored: {
        return NodeStatus.IGNORED;
      }

      case conflict: {
        return NodeStatus.CONFLICTED;
      }

      case added:
        // fall through
      case copied:
      case moved: {
        return NodeStatus.ADDED;
      }

      // Any other status falls back on isUnversioned, giving UNVERSIONED or otherwise NORMAL.
      default: {
        if (statusItem.isUnversioned()) {
          return NodeStatus.UNVERSIONED;
        } else {
          return NodeStatus.NORMAL;
        }
      }
    }
  }


}
