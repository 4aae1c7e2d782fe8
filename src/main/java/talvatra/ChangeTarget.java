/*
 * Represents a local path inside a working copy together with whether it is a directory, and
 * builds such targets either directly or through a WorkingCopyPathResolver rooted at a working
 * copy. Targets refuse hashing and equality checks.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import lombok.SneakyThrows;

public class ChangeTarget {

  private final LocalRoot location;
  private final boolean directory;

  @SneakyThrows
  public static ChangeTarget create(LocalRoot file, File path, NodeType nodeKind, boolean aboveAdminDir) {
    // When aboveAdminDir is set the root comes from LocalRoot.getTop(file); only the root of file
    // is used, while path and nodeKind decide the target.
    if (aboveAdminDir) {
      file = LocalRoot.getTop(file);
    }
    WorkingCopyPathResolver pathResolver = WorkingCopyPathResolver.fromRoot(file.getRoot());
    return pathResolver.createTarget(path, nodeKind);
  }

  public static ChangeTarget of(LocalRoot location, boolean isDir) {
    return new ChangeTarget(location, isDir);
  }

  public static List getLocations(Collection changeTargets) {
    List locations = new ArrayList();
    // Each element must be a ChangeTarget or the cast throws; locations keep the collection's
    // iteration order.
    for (Object changeTarget1 : changeTargets) {
      ChangeTarget changeTarget = (ChangeTarget) changeTarget1;
      locations.add(changeTarget.location);
    }
    return locations;
  }

  public ChangeTarget(LocalRoot location, boolean isDir) {
    RepositoryPath locationPath = location.getPath();
    RepoRoot workingCopy = location.getRoot();
    // Builds a new LocalRoot from the argument's path and root rather than keeping the given
    // instance.
    this.location = new LocalRoot(locationPath, workingCopy);
    this.directory = isDir;
  }

  public String toString() {
    String result = location.toString();
    // A directory gets a trailing slash unless it already has one: "a/b" becomes "a/b/", while
    // "a/" stays as it is.
    return result + (directory && !result.endsWith("/") ? "/" : "");
  }

  public int hashCode() {
    // Throws on every call, so putting a ChangeTarget into a hash-based collection fails at
    // insertion.
    throw new BugException("Operation not allowed!");
  }

  public boolean equals(Object other) {
    throw new BugException("Operation not allowed!");
  }

  public boolean isDirectory() {
    return directory;
  }

  public boolean isFile() {
    return !isDirectory();
  }

  /**
   * True when nothing is on disk at the target's location.
   */
  public boolean isMissing() {
    return !getFile().exists();
  }

  public String getName() {
    return getLocation().getDisplayPath();
  }

  public LocalRoot getPath() {
    return getLocation();
  }

  public LocalRoot getLocalRoot() {
    return getLocation();
  }

  public LocalRoot getLocation() {
    return location;
  }

  public File getFile() {
    return location.toFile();
  }

  public RepositoryPath getRepositoryPath() {
    return getLocation().getPath();
  }

  public ChangeTarget getParent(boolean aboveAdminDir) {
    LocalRoot parent = this.location.getParent(aboveAdminDir);
    // Parents are always directory targets; null when the location has no parent.
    return parent == null ? null : new ChangeTarget(parent, true);
  }
}
