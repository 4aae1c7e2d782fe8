/*
 * Immutable value pairing a repository path with a revision, printed as path@revision and equal
 * when both parts match.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A path of a specific revision.
 */
public class RevisionedPath {

  private final RepositoryPath path;
  private final long revision;

  public RevisionedPath(@NotNull RepositoryPath path, long revision) {
    this.path = path;
    this.revision = revision;
  }

  public String toString() {
    return path + "@" + revision;
  }

  public int hashCode() {
    // Mixes the path hash with the low 32 bits of the revision.
    return path.hashCode() ^ (int) revision;
  }

  public boolean equals(Object o) {
    // Requires the exact same class, so a subclass instance never equals a plain one.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    RevisionedPath other = (RevisionedPath) o;
    return path.equals(other.getPath()) && revision == other.getRevision();
  }

  public RepositoryPath getPath() {
    return path;
  }

  public long getRevision() {
    return revision;
  }

}
