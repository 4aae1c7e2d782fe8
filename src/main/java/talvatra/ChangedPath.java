/*
 * Holds one changed path of a log entry: its repository-relative path, its full RepoUrl resolved
 * against the root, the action, node kind, revision, raw path text and an optional copy source.
 * collectPaths folds a collection of these into one RepoUrl by merging full paths pairwise with
 * RepoUrl.mergeWith, and optionally also their copy sources. An empty collection gives null.
 */
package talvatra;

import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public final class ChangedPath {

  public static RepoUrl collectPaths(Collection paths, boolean includeCopyPaths) {
    RepoUrl result = null;
    for (Iterator iter = paths.iterator(); iter.hasNext();) {
      ChangedPath path = (ChangedPath) iter.next();
      RepoUrl full = path.fullPath;
      // The first path seeds the result and each later one is merged into it, following the
      // collection's iteration order.
      result = result != null ? RepoUrl.mergeWith(result, full) : full;
      if (includeCopyPaths) {
        RepoUrl copyFrom = path.copyFrom != null ? path.copyFrom.getTarget() : null;
        if (copyFrom != null) result = result != null ? RepoUrl.mergeWith(result, copyFrom) : copyFrom;
      }
    }
    return result;
  }

  public ChangedPath(@NotNull RepoUrl root, @NotNull RepositoryPath relativePath,
                     @NotNull ChangeAction2 action, long revision, 
                     RepositoryPath copyRelativePath, long copyRevision,
                     @NotNull NodeKind3 kind, String pathString) {
    this.relativePath = relativePath;
    this.action = action;
    this.copyRelativePath = copyRelativePath;
    this.kind = kind;
    this.fullPath = root.withPath(relativePath);
    this.revision = revision;
    // A copy source is kept only when both a copy path and a non-negative copy revision are given;
    // with revision -1 getCopyPath returns null even though getCopyRelativePath is set.
    this.copyFrom = copyRelativePath != null && copyRevision >= 0
      ? new CopyFrom(root.withPath(copyRelativePath), copyRevision) : null;
    // Raw path text from the log, which ChangedPathComparator uses for ordering.
    this.pathString = pathString;
  }

  @Override
  public String toString() {
    return fullPath + "@" + revision
        + "=" + action + " (copyPosition=" + copyFrom + ";type=" + kind + ")";
  }

  public RepoUrl getPath() {
    return fullPath;
  }

  public ChangeAction2 getAction() {
    return action;
  }

  public long getRevision() {
    return revision;
  }

  public RepoUrl getCopyPath() {
    return copyFrom != null ? copyFrom.getTarget() : null;
  }

  public long getCopyRevision() {
    // -1 means no copy source, matching the revision guard in the constructor.
    return copyFrom != null ? copyFrom.getRevision() : -1;
  }

  public CopyFrom getCopyInfo() {
    return copyFrom;
  }

  @NotNull
  public NodeKind3 getNodeKind() {
    return kind;
  }

  public String getPathString() {
    return pathString;
  }

  public RepositoryPath getRelativePath() {
    return relativePath;
  }

  public RepositoryPath getCopyRelativePath() {
    return copyRelativePath;
  }

  private final RepositoryPath relativePath;
  private final ChangeAction2 action;
  private final RepositoryPath copyRelativePath;
  private final NodeKind3 kind;
  private final RepoUrl fullPath;
  private final long revision;
  private final CopyFrom copyFrom;
  private final String pathString;
}
