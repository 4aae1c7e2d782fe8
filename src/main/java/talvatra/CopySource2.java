/*
 * Immutable pairing of a repository URL with a revision number, compared by value, so two
 * instances with the same URL and revision are equal and hash alike.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public class CopySource2 {

  final RepoUrl url;
  final long revision;

  public CopySource2(@NotNull RepoUrl url, long revision) {
    this.url = url;
    this.revision = revision;
  }

  @NotNull
  public RepoUrl getUrl() {
    return this.url;
  }

  public long getRevision() {
    return this.revision;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof CopySource2)) {
      return false;
    } else {
      CopySource2 that = (CopySource2) obj;
      // Revision is compared first because it is a cheap primitive check; the URL's equals runs
      // only when the revisions match.
      return this.revision != that.revision ? false : this.url.equals(that.url);
    }
  }

  @Override
  public int hashCode() {
    int result = this.url.hashCode();
    // Folds the 64-bit revision into 32 bits by XOR-ing its high and low halves, the same mix
    // Long.hashCode uses.
    result = 31 * result + (int) (this.revision ^ this.revision >>> 32);
    return result;
  }
}
