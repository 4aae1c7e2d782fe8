/*
 * Holds an item's status together with a file-external flag, a symlink flag, an inaccessible flag,
 * and a size and remote revision taken from an optional RevisionSize. create passes every caller
 * value through. createUnversioned fixes most fields to null, -1 or false. Both factories read
 * size and remote revision as 0 when no RevisionSize is given. getStatus, isModified and
 * getContentState derive summary answers from the text and property statuses. copy and clone
 * rebuild the object field by field through the private constructor.
 */
package talvatra;

import org.apache.subversion.javahl.types.Lock;
import org.apache.subversion.javahl.types.Status.Kind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemoteStatus extends StatusBase {

  /**
   * Passed through from the caller and exposed by isFileExternal; no status calculation here reads
   * it.
   */
  private final boolean fileExternal;
  /**
   * Taken from RevisionSize.getSize, or 0 when none was supplied.
   */
  private final long fileSize;
  /**
   * Separate from the base revision: taken from RevisionSize.getRevision, or 0 when none was
   * supplied.
   */
  private final long remoteRevision;
  private final boolean symLink;
  /**
   * When set, isModified returns null and getContentState reports inaccessible before the text
   * status is examined.
   */
  private final boolean inaccessible;

  public static RemoteStatus create(
      @NotNull java.io.File localFile,
      @NotNull RepositoryPath path,
      @NotNull ConflictKind presence,
      long revision,
      RepoInfo repoInfo,
      RepositoryPath parentPath,
      Boolean present,
      RepositoryPath movedFrom,
      PropertyMap itemProps,
      ItemPropsMap changelists,
      boolean symLink,
      boolean inaccessible,
      boolean conflicted,
      boolean locked,
      boolean switched,
      boolean copied,
      Kind textStatus,
      Kind propStatus,
      Lock lock,
      String lastCommitAuthor,
      long lastChangedRevision,
      long lastChangedTime,
      String changelist,
      boolean fileExternal,
      RevisionSize revisionSize) {
    // A null revisionSize leaves both the size and the remote revision at 0.
    long remoteSize = 0;
    long remoteRevision = 0;
    if (revisionSize != null) {
      remoteSize = revisionSize.getSize();
      remoteRevision = revisionSize.getRevision();
    }
    return new RemoteStatus(
        localFile,
        path,
        presence,
        revision,
        repoInfo,
        parentPath,
        lastCommitAuthor,
        lastChangedRevision,
        lastChangedTime,
        changelist,
        present,
        movedFrom,
        itemProps,
        changelists,
        fileExternal,
        remoteSize,
        remoteRevision,
        symLink,
        inaccessible,
        conflicted,
        copied,
        locked,
        switched,
        textStatus,
        propStatus,
        lock);
  }

  /**
   * Only path, props, presence, symlink flag and remote size and revision come from the caller; the
   * rest is fixed. The local int variables are never used.
   */
  public static RemoteStatus createUnversioned(
      java.io.File localFile,
      RepositoryPath path,
      RevisionSize revisionSize,
      @NotNull ConflictKind presence,
      boolean symLink,
      PropertyMap itemProps) {
    int revision = 0;
    int repoInfo = 0;
    int parentPath = 0;
    int present = 0;
    // With both statuses Kind.none and every flag false, getStatus falls through to unversioned
    // unless the presence is ignored, and isVersioned returns false.
    Kind textStatus = Kind.none;
    Kind propStatus = Kind.none;
    Lock lock = null;

    long remoteSize = 0;
    long remoteRevision = 0;
    if (revisionSize != null) {
      remoteSize = revisionSize.getSize();
      remoteRevision = revisionSize.getRevision();
    }
    // Present is set to TRUE here while every conflict flag is false.
    return new RemoteStatus(
        localFile,
        path,
        presence,
        -1,
        null,
        null,
        null,
        -1,
        -1,
        null,
        Boolean.TRUE,
        null,
        itemProps,
        null,
        false,
        remoteSize,
        remoteRevision,
        symLink,
        false,
        false,
        false,
        false,
        false,
        textStatus,
        propStatus,
        lock);
  }

  private RemoteStatus(
      @NotNull java.io.File localFile,
      @NotNull RepositoryPath path,
      @NotNull ConflictKind presence,
      long revision,
      RepoInfo repoInfo,
      RepositoryPath parentPath,
      String lastCommitAuthor,
      long lastChangedRevision,
      long lastChangedTime,
      String changelist,
      Boolean present,
      RepositoryPath movedFrom,
      PropertyMap itemProps,
      ItemPropsMap changelists,
      boolean fileExternal,
      long fileSize,
      long remoteRevision,
      boolean symLink,
      boolean inaccessible,
      boolean conflicted,
      boolean copied,
      boolean locked,
      boolean switched,
      Kind textStatus,
      Kind propStatus,
      Lock lock) {
    super(
        localFile,
        path,
        presence,
        revision,
        repoInfo,
        parentPath,
        lastCommitAuthor,
        lastChangedRevision,
        lastChangedTime,
        changelist,
        present,
        movedFrom,
        itemProps,
        changelists,
        conflicted,
        copied,
        locked,
        switched,
        textStatus,
        propStatus,
        lock);
    this.fileExternal = fileExternal;
    this.fileSize = fileSize;
    this.remoteRevision = remoteRevision;
    this.symLink = symLink;
    this.inaccessible = inaccessible;
  }

  /**
   * Passes the same object references to the constructor, so the property map, changelists, lock
   * and paths are shared with the original rather than duplicated; props are read through
   * getItemProps, which returns the stored field as is.
   */
  public RemoteStatus copy() {
    return new RemoteStatus(
        super.getLocalFile(),
        super.getPath(),
        super.getPresence(),
        super.getRevision(),
        super.getRepoInfo(),
        super.getParentPath(),
        super.getLastCommitAuthor(),
        super.getLastChangedRevision(),
        super.getLastChangedTime(),
        super.getChangelist(),
        super.isPresent(),
        super.getMovedFrom(),
        super.getItemProps(),
        super.getChangelists(),
        this.fileExternal,
        this.fileSize,
        this.remoteRevision,
        this.symLink,
        this.inaccessible,
        super.isConflicted(),
        super.isCopied(),
        super.isLocked(),
        super.isSwitched(),
        super.getTextStatus(),
        super.getPropStatus(),
        super.getLock());
  }

  /**
   * Differs from LocalStatus in order: an ignored text status returns ignored, and replaced is
   * checked before copied, so a replaced copy reports replaced here but copied or moved there.
   */
  @Override
  public ItemStatus getStatus() {
    Kind textStatus = super.getTextStatus();

    if (super.getPresence() == ConflictKind.ignored) {
      return ItemStatus.ignored;
    }
    if (textStatus == Kind.ignored) {
      return ItemStatus.ignored;
    }
    if (textStatus == Kind.deleted) {
      return ItemStatus.removed;
    }
    if (textStatus == Kind.missing) {
      return ItemStatus.missing;
    }
    if (isConflicted()) {
      return ItemStatus.conflict;
    }

    // Counts only Kind.modified in the text or property status; a conflicted property status does
    // not count, unlike hasPropModifications.
    boolean localChanges = hasLocalChanges();

    if (textStatus == Kind.replaced) {
      return ItemStatus.replaced;
    }
    if (isCopied()) {
      if (textStatus == Kind.added) {
        return super.getMovedFrom() != null ? ItemStatus.moved : ItemStatus.copied;
      }
      // A copy whose text status is not added (and, given the check above, not replaced) reports
      // history_scheduled, with _modified when text or props are modified.
      return localChanges ? ItemStatus.history_scheduled_modified : ItemStatus.history_scheduled;
    }
    if (textStatus == Kind.added) {
      return ItemStatus.added;
    }
    if (textStatus == Kind.obstructed) {
      return ItemStatus.obstructed;
    }
    if (isConflicted()) {
      return ItemStatus.conflict;
    }
    if (localChanges) {
      return ItemStatus.modified;
    }
    if (textStatus == Kind.unversioned) {
      return ItemStatus.unversioned;
    }
    // Kind.none is read as unversioned, so an item that carries no status information reports
    // unversioned rather than unchanged.
    if (textStatus == Kind.none) {
      return ItemStatus.unversioned;
    }
    return ItemStatus.unchanged;
  }

  /** Returns null if the item is inaccessible. */
  @Nullable
  public Boolean isModified() {
    if (this.inaccessible) {
      return null;
    }
    Kind textStatus = super.getTextStatus();

    // An add counts only when it is not a copy, so a plain add is a modification while an added
    // copy is not; modified, conflicted and replaced text always count, and property status is
    // ignored.
    return textStatus == Kind.modified
        || textStatus == Kind.added && !super.isCopied()
        || textStatus == Kind.conflicted
        || textStatus == Kind.replaced;
  }

  public boolean isSymLink() {
    return this.symLink;
  }

  private boolean hasLocalChanges() {
    return super.getTextStatus() == Kind.modified || super.getPropStatus() == Kind.modified;
  }

  public boolean hasLock() {
    return super.getLock() != null;
  }

  public String getLockToken() {
    Lock lock = super.getLock();
    return lock != null ? lock.getToken() : null;
  }

  public long getRemoteRevision() {
    return this.remoteRevision;
  }

  public boolean isFileExternal() {
    return this.fileExternal;
  }

  public long getFileSize() {
    return this.fileSize;
  }

  public ContentState getContentState() {
    if (this.inaccessible) {
      return ContentState.inaccessible;
    }
    if (this.getTextStatus() == Kind.conflicted) {
      return ContentState.conflict;
    }
    // isModified returns a Boolean that is unboxed here; it cannot be null because the
    // inaccessible case has already returned.
    return this.isModified() ? ContentState.modified : ContentState.unchanged;
  }

  @Override
  public Object clone() {
    return this.copy();
  }

}
