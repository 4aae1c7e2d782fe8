/*
 * Summarizes the conflicts JavaHL reports for one working-copy item. fromDescriptors walks a set
 * of ConflictDescriptor objects and keeps the text-conflict files, the property reject file and
 * the tree-conflict descriptor. The conflicted flag covers text and property conflicts only, so a
 * tree-only conflict gives isConflicted false while hasTreeConflict is true. getTreeSource turns
 * the kept tree descriptor into a copy source made of a URL and a peg revision.
 */
package talvatra;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

import org.apache.subversion.javahl.ConflictDescriptor;
import org.apache.subversion.javahl.ConflictDescriptor.Kind;
import org.apache.subversion.javahl.types.ConflictVersion;
import org.jetbrains.annotations.Nullable;

public class ConflictInfo {

  private final boolean conflicted;
  private final File basePath;
  private final File theirPath;
  private final File myPath;
  private final ConflictDescriptor treeDescriptor;
  private final File propRejectPath;

  /**
   * A null info counts as not conflicted.
   */
  public static boolean hasConflict(ConflictInfo info) {
    return info != null && info.isConflicted();
  }

  @Nullable
  public static ConflictInfo fromDescriptors(Set descriptors) {
    // A null set gives null, but an empty set gives an instance whose fields are all null and
    // whose conflicted flag is false.
    if (descriptors == null) {
      return null;
    } else {
      File basePath = null;
      File theirPath = null;
      File myPath = null;
      File propRejectPath = null;
      ConflictDescriptor treeDescriptor = null;
      Iterator it = descriptors.iterator();

      while (it.hasNext()) {
        // Elements are cast unchecked, so anything other than a ConflictDescriptor throws
        // ClassCastException. When several descriptors share a kind, the last one iterated wins.
        ConflictDescriptor descriptor = (ConflictDescriptor) it.next();
        Kind kind = descriptor.getKind();
        if (kind == Kind.text) {
          basePath = toFile(descriptor.getBasePath());
          theirPath = toFile(descriptor.getTheirPath());
          myPath = toFile(descriptor.getMyPath());
        } else if (kind == Kind.property) {
          String mergedPath = descriptor.getMergedPath();
          if (mergedPath != null && mergedPath.endsWith(".prej")) {
            propRejectPath = toFile(mergedPath);
          }

          // This check runs after the merged-path check, so when both paths end in .prej, the
          // their path is the one kept.
          String theirPropPath = descriptor.getTheirPath();
          if (theirPropPath != null && theirPropPath.endsWith(".prej")) {
            propRejectPath = toFile(theirPropPath);
          }
        } else if (kind == Kind.tree) {
          treeDescriptor = descriptor;
        }
      }

      // Tree conflicts do not set this flag; hasTreeConflict reports them separately.
      boolean conflicted = basePath != null || theirPath != null || myPath != null || propRejectPath != null;
      return new ConflictInfo(conflicted, basePath, theirPath, myPath, treeDescriptor, propRejectPath);
    }
  }

  public ConflictInfo(boolean conflicted, File basePath, File theirPath, File myPath, ConflictDescriptor treeDescriptor, File propRejectPath) {
    this.conflicted = conflicted;
    this.basePath = basePath;
    this.theirPath = theirPath;
    this.myPath = myPath;
    this.treeDescriptor = treeDescriptor;
    this.propRejectPath = propRejectPath;
  }

  public boolean isConflicted() {
    return this.conflicted;
  }

  public boolean hasTreeConflict() {
    return this.treeDescriptor != null;
  }

  public File getBasePath() {
    return this.basePath;
  }

  public File getTheirPath() {
    return this.theirPath;
  }

  public File getMyPath() {
    return this.myPath;
  }

  public CopySource2 getTreeSource(File target) throws TalvaTraException {
    if (this.treeDescriptor == null) {
      throw new TalvaTraException(target + " has no tree conflict anymore.");
    } else {
      // Uses the right-hand source version. A missing version, like a missing descriptor, ends in
      // an exception rather than a null result.
      ConflictVersion version = this.treeDescriptor.getSrcRightVersion();
      if (version == null) {
        throw new TalvaTraException(target + " has not source-URL set.");
      } else {
        // Joins the repository URL with the path inside the repository, then pairs the result with
        // the version's peg revision.
        RepoUrl url = RepoUrl.parseInternal(version.getReposURL(), true, false).withPath(RepositoryPath.fromString(version.getPathInRepos()));
        long revision = version.getPegRevision();
        return new CopySource2(url, revision);
      }
    }
  }

  public File getPropRejectPath() {
    return this.propRejectPath;
  }

  /**
   * Unlike isConflicted, this ignores the property reject file.
   */
  public boolean hasTextConflict() {
    return this.basePath != null || this.theirPath != null || this.myPath != null;
  }

  public boolean hasPropConflict() {
    return this.propRejectPath != null;
  }

  public ConflictDescriptor getTreeDescriptor() {
    return this.treeDescriptor;
  }

  @Nullable
  private static File toFile(@Nullable String path) {
    return path != null ? new File(path) : null;
  }

}
