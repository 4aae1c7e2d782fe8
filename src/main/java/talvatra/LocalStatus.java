/*
 * Builds the working-copy view of an item's status from an optional JavaHL Status and
 * caller-supplied facts, and reduces it to a single ItemStatus. create unpacks the JavaHL fields,
 * or falls back to defaults when the status is absent. It then hands them to the private
 * constructor, which passes the shared fields to StatusBase and keeps the node kind, depth and
 * externals flag. The forced flag starts false and, once set through setForced, decides
 * prop-versioning and committability for EXTERNAL nodes. getStatus applies a fixed order of
 * checks, so an earlier match hides every later one.
 */
package talvatra;

import java.io.File;

import org.apache.subversion.javahl.types.Lock;
import org.apache.subversion.javahl.types.Status;
import org.apache.subversion.javahl.types.Status.Kind;
import org.jetbrains.annotations.NotNull;

public class LocalStatus extends StatusBase {

  @NotNull
  private final WorkingCopyItemKind nodeKind;
  private final Depth3 depth;
  private final boolean hasExternals;
  /**
   * The only mutable field; it is left non-final so setForced can change it after construction,
   * and it is read only when nodeKind is EXTERNAL.
   */
  private boolean forced;

  public static LocalStatus create(
      @NotNull File localFile,
      @NotNull RepositoryPath path,
      Status javaHLStatus,
      @NotNull ConflictKind presence,
      long revision,
      RepoInfo repoInfo,
      RepositoryPath parentPath,
      Boolean present,
      RepositoryPath movedFrom,
      PropertyMap itemProps,
      ItemPropsMap changelists,
      @NotNull WorkingCopyItemKind nodeKind,
      boolean hasExternals,
      boolean switched) {

    // Defaults used when javaHLStatus is null: every flag false, both statuses Kind.none, no lock,
    // null depth, and -1 for date and revision, which makes getLastChangedTime report -1.
    boolean conflicted = false;
    boolean locked = false;
    boolean copied = false;
    Kind textStatus = Kind.none;
    Kind propStatus = Kind.none;
    Lock localLock = null;

    Depth3 depth = null;
    long lastChangedDate = -1;
    long lastChangedRevnum = -1;
    String changelist = null;
    String lastCommitAuthor = null;

    if (javaHLStatus != null) {
      conflicted = javaHLStatus.isConflicted();
      locked = javaHLStatus.isLocked();
      // OR-ing keeps a caller-supplied switched=true even when JavaHL reports the item as not
      // switched.
      switched |= javaHLStatus.isSwitched();
      copied = javaHLStatus.isCopied();
      textStatus = javaHLStatus.getTextStatus();
      propStatus = javaHLStatus.getPropStatus();
      localLock = javaHLStatus.getLocalLock();

      depth = DepthFormatter.toDepth(javaHLStatus.getDepth());
      // JavaHL reports microseconds, stored as milliseconds
      lastChangedDate = javaHLStatus.getLastChangedDateMicros() / 1000;
      lastChangedRevnum = javaHLStatus.getLastChangedRevisionNumber();
      changelist = javaHLStatus.getChangelist();
      lastCommitAuthor = javaHLStatus.getLastCommitAuthor();
    }

    // The constructor takes lastCommitAuthor before changelist.
    return new LocalStatus(
        localFile,
        path,
        presence,
        revision,
        repoInfo,
        parentPath,
        lastCommitAuthor,
        lastChangedRevnum,
        lastChangedDate,
        changelist,
        present,
        movedFrom,
        itemProps,
        changelists,
        nodeKind,
        depth,
        hasExternals,
        conflicted,
        copied,
        locked,
        switched,
        textStatus,
        propStatus,
        localLock);
  }

  /**
   * Private, so create is the only way to obtain an instance.
   */
  private LocalStatus(
      @NotNull File localFile,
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
      @NotNull WorkingCopyItemKind nodeKind,
      Depth3 depth,
      boolean hasExternals,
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
    this.nodeKind = nodeKind;
    this.depth = depth;
    this.hasExternals = hasExternals;
    // Every new status starts unforced, so an EXTERNAL node is neither prop-versioned nor
    // committable until setForced(true) is called.
    this.forced = false;
  }

  public WorkingCopyItemKind getNodeKind() {
    return this.nodeKind;
  }

  public boolean hasExternals() {
    return this.hasExternals;
  }

  public Depth3 getDepth() {
    return this.depth;
  }

  @Override
  public boolean isPropVersioned() {
    // For EXTERNAL nodes the answer is the forced flag, not the text status; because
    // StatusBase.isVersioned calls this method, forcing an external also changes what isVersioned
    // reports.
    return this.nodeKind == WorkingCopyItemKind.EXTERNAL ? this.forced : super.isPropVersioned();
  }

  @Override
  public boolean isCommittable() {
    // Same rule as isPropVersioned: an external is committable only while forced, whatever its
    // text status.
    return this.nodeKind == WorkingCopyItemKind.EXTERNAL ? this.forced : super.isCommittable();
  }

  @Override
  public ItemStatus getStatus() {
    if (this.getPresence() == ConflictKind.ignored) {
      return ItemStatus.ignored;
    }

    Kind textStatus = getTextStatus();
    // An ignored text status is expected to have been handled by the ignored-presence check above.
    Log2.assertTrue(textStatus != Kind.ignored);

    if (textStatus == Kind.deleted) {
      return ItemStatus.removed;
    }
    if (textStatus == Kind.missing) {
      return ItemStatus.missing;
    }

    // Any EXTERNAL node off the root path reports unchanged here, before the conflict, copy and
    // modification checks run; an external at the root path falls through.
    if (isUnchanged()) {
      return ItemStatus.unchanged;
    }
    // Nested working copies are reported before conflicts, so a conflicted nested root still reads
    // as nested_root.
    if (this.nodeKind == WorkingCopyItemKind.NESTED_WORKING_COPY) {
      return ItemStatus.nested_root;
    }

    if (isConflicted()) {
      return ItemStatus.conflict;
    }

    // A copy whose text status is neither added nor replaced reports history_scheduled, or
    // history_scheduled_modified when its properties are modified or conflicted; an added or
    // replaced copy reports moved when a moved-from path exists, else copied.
    if (isCopied()) {
      if (textStatus != Kind.added && textStatus != Kind.replaced) {
        return hasPropModifications() ? ItemStatus.history_scheduled_modified : ItemStatus.history_scheduled;
      }
      return getMovedFrom() != null ? ItemStatus.moved : ItemStatus.copied;
    }

    if (textStatus == Kind.added) {
      return ItemStatus.added;
    }
    if (textStatus == Kind.obstructed) {
      return ItemStatus.obstructed;
    }
    if (textStatus == Kind.replaced) {
      return ItemStatus.replaced;
    }
    if (textStatus == Kind.incomplete) {
      return ItemStatus.incomplete;
    }
    // A text or property modification counts only after the added, obstructed, replaced and
    // incomplete cases have been ruled out.
    if (textStatus == Kind.modified || this.getPropStatus() == Kind.modified) {
      return ItemStatus.modified;
    }

    if (textStatus == Kind.unversioned) {
      return ItemStatus.unversioned;
    }
    // With no text status, missing presence wins; otherwise only an EXTERNAL node at the root path
    // can reach here, and it reads unchanged, while anything else reads unversioned.
    if (textStatus == Kind.none || textStatus == Kind.external) {
      if (this.getPresence() == ConflictKind.missing) {
        return ItemStatus.missing;
      }
      return this.nodeKind == WorkingCopyItemKind.EXTERNAL ? ItemStatus.unchanged : ItemStatus.unversioned;
    }
    return ItemStatus.unchanged;
  }

  public void setForced(boolean forced) {
    this.forced = forced;
  }

  public boolean isUnchanged() {
    // Looks only at node kind and path: true exactly for an EXTERNAL node whose path is not the
    // root.
    return !this.getPath().isRoot() && this.nodeKind == WorkingCopyItemKind.EXTERNAL;
  }

}
