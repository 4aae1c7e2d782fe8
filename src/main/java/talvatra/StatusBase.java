/*
 * Shared immutable state for local and remote item status (location, repository data, last-commit
 * details, changelists, flags, lock, and JavaHL text and property statuses), plus the queries
 * built on them. Subclasses supply getStatus, which isChanged relies on. They may also override
 * isPropVersioned and isCommittable. Because isVersioned and isUnversioned call the overridable
 * isPropVersioned, an override shifts those answers too. getUrl and getTargetFile combine stored
 * parts on every call rather than caching the result.
 */
package talvatra;

import org.apache.subversion.javahl.types.Lock;
import org.apache.subversion.javahl.types.Status.Kind;
import org.jetbrains.annotations.NotNull;

public abstract class StatusBase {

  @NotNull
  private final java.io.File localFile;
  @NotNull
  private final RepositoryPath path;
  private final long revision;
  private final RepoInfo repoInfo;
  private final RepositoryPath parentPath;
  private final String lastCommitAuthor;
  private final long lastChangedRevision;
  private final long lastChangedTime;
  private final String changelist;
  /**
   * A Boolean, so it can be null as well as true or false; isPresent returns it without unboxing.
   */
  private final Boolean present;
  private final PropertyMap itemProps;
  private final ItemPropsMap changelists;
  private final boolean conflicted;
  private final boolean locked;
  private final boolean switched;
  private final boolean copied;
  private final Kind textStatus;
  private final Kind propStatus;
  private final RepositoryPath movedFrom;
  @NotNull
  private final ConflictKind presence;
  private final Lock lock;

  public abstract ItemStatus getStatus();

  /** True when the status is anything other than unchanged. */
  public boolean isChanged() {
    // Every other status counts as changed, including ignored, unversioned and nested_root.
    return getStatus() != ItemStatus.unchanged;
  }

  public StatusBase(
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
      boolean conflicted,
      boolean copied,
      boolean locked,
      boolean switched,
      Kind textStatus,
      Kind propStatus,
      Lock lock) {

    this.localFile = localFile;
    this.path = path;
    this.presence = presence;
    this.revision = revision;
    this.repoInfo = repoInfo;
    this.parentPath = parentPath;
    this.lastCommitAuthor = lastCommitAuthor;
    this.lastChangedRevision = lastChangedRevision;
    this.lastChangedTime = lastChangedTime;
    this.changelist = changelist;
    this.present = present;
    this.movedFrom = movedFrom;
    this.changelists = changelists;

    this.itemProps = itemProps;
    this.conflicted = conflicted;
    this.locked = locked;
    this.copied = copied;
    this.switched = switched;
    this.textStatus = textStatus;
    this.propStatus = propStatus;
    this.lock = lock;
  }

  @Override
  public String toString() {
    return this.getPath() + " (textStatus=" + this.textStatus + ",propStatus=" + this.propStatus + ")";
  }

  @NotNull
  public final java.io.File getLocalFile() {
    return this.localFile;
  }

  @NotNull
  public final RepositoryPath getPath() {
    return this.path;
  }

  public final long getRevision() {
    return this.revision;
  }

  public final RepoInfo getRepoInfo() {
    return this.repoInfo;
  }

  public final RepositoryPath getParentPath() {
    return this.parentPath;
  }

  public final String getLastCommitAuthor() {
    return this.lastCommitAuthor;
  }

  public final long getLastChangedRevision() {
    return this.lastChangedRevision;
  }

  // the time is only meaningful when a last changed revision is known
  public final long getLastChangedTime() {
    // A status built with last changed revision -1 reports time -1 even if a real time was passed
    // in.
    return this.lastChangedRevision == -1L ? -1L : this.lastChangedTime;
  }

  public final boolean isLocked() {
    return this.locked;
  }

  public final boolean isSwitched() {
    return this.switched;
  }

  public final String getChangelist() {
    return this.changelist;
  }

  public final Boolean isPresent() {
    return this.present;
  }

  public RepositoryPath getMovedFrom() {
    return this.movedFrom;
  }

  @NotNull
  public final PropertyMap getProps() {
    // Goes through Log2.requireNonNull, while getItemProps hands back the stored field as is,
    // possibly null.
    return Log2.requireNonNull(this.itemProps);
  }

  public ItemPropsMap getChangelists() {
    return this.changelists;
  }

  public final RepoUrl getUrl() {
    // Resolves the parent path, not the item's own path, against the repository root, and yields
    // null when either the repo info or the parent path is missing.
    return this.repoInfo != null && this.parentPath != null ? this.repoInfo.resolveUrl(this.parentPath) : null;
  }

  @NotNull
  public final java.io.File getTargetFile() {
    // Uses the local file as the base directory and the path's relative string as the child,
    // building a new File on each call.
    return new java.io.File(this.localFile, this.path.getRelativeString());
  }

  public final boolean hasPropModifications() {
    // Conflicted properties count as modified as well.
    return this.propStatus == Kind.modified || this.propStatus == Kind.conflicted;
  }

  public boolean isPropVersioned() {
    // A copy is never prop-versioned, whatever its text status; otherwise only normal, conflicted,
    // missing, obstructed and modified text count, while added, replaced and deleted do not.
    if (this.copied) {
      return false;
    } else {
      return this.textStatus == Kind.normal
          || this.textStatus == Kind.conflicted
          || this.textStatus == Kind.missing
          || this.textStatus == Kind.obstructed
          || this.textStatus == Kind.modified;
    }
  }

  public boolean isUnversioned() {
    return !this.isVersioned();
  }

  public boolean isVersioned() {
    // For example, an added item is not prop-versioned, but its text status is not unversioned,
    // none or ignored, so it still counts as versioned.
    if (this.isPropVersioned()) {
      return true;
    } else {
      Kind textStatus = this.getTextStatus();
      return textStatus != Kind.unversioned && textStatus != Kind.none && textStatus != Kind.ignored;
    }
  }

  public TextState getTextState() {
    Kind state = this.getPropStatus();
    return state == Kind.conflicted ? TextState.conflict
        : (state == Kind.modified ? TextState.modified : TextState.unchanged);
  }

  @NotNull
  public final ConflictKind getPresence() {
    return this.presence;
  }

  public boolean isCommittable() {
    // Rules out items with no committable text status and any copy; for example, an added item is
    // not committable, while a modified or deleted one is.
    return this.textStatus != Kind.none
        && this.textStatus != Kind.unversioned
        && this.textStatus != Kind.ignored
        && this.textStatus != Kind.external
        && this.textStatus != Kind.added
        && !this.copied;
  }

  public boolean isCopied() {
    return this.copied;
  }

  public Kind getPropStatus() {
    return this.propStatus;
  }

  public Kind getTextStatus() {
    return this.textStatus;
  }

  public boolean isConflicted() {
    return this.conflicted;
  }

  protected Lock getLock() {
    return this.lock;
  }

  public final boolean hasConflict() {
    // Looks only at the text and property statuses, so an item marked conflicted with neither
    // status conflicted gives false here; isTreeOnlyConflict covers that case.
    return this.textStatus == Kind.conflicted || this.propStatus == Kind.conflicted;
  }

  public final boolean isTreeOnlyConflict() {
    // For example, conflicted=true with modified text and normal properties gives true.
    return this.conflicted && this.textStatus != Kind.conflicted && this.propStatus != Kind.conflicted;
  }

  protected final PropertyMap getItemProps() {
    return this.itemProps;
  }
}
