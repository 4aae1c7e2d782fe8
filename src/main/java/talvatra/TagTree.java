/*
 * Holds a top-level root branch created at copy revision 0. Its revision starts at -1 until set
 * and is read and written under the object's lock.
 */
package talvatra;

public final class TagTree {
  private final BranchNode root;
  private long revision = -1L;

  public TagTree(RepoUrl url, String branchName) {
    this.root = new BranchNode(new CopyFrom(url, 0L), branchName, true);
  }

  public synchronized void setRevision(long revision) {
    this.revision = revision;
  }

  public synchronized long getRevision() {
    return this.revision;
  }

  public BranchNode getRoot() {
    return this.root;
  }
}
