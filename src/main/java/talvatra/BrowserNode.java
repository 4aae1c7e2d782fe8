/*
 * Base for browser tree nodes that are also table rows. Each node holds its source node and
 * repository path, two revision numbers, and a free payload. A subclass supplies the repository
 * URL that resolveRepository combines with the path. The table row's value is the payload, and its
 * parent is the source node.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract class BrowserNode
    implements NodeApi, TableRow {

  private final RepositoryNode source;
  private final RepositoryPath path;
  /**
   * Backs getLastChangedRevision and setLastChangedRevision, and is zero until it is set.
   */
  private long lastAccessTime;
  /**
   * Backs getScannedRevision and setScannedRevision, and is zero until it is set.
   */
  private long size;
  private Object data;

  @NotNull
  protected abstract RepoUrl getRepository();

  protected BrowserNode(RepositoryNode source, RepositoryPath path) {
    this.source = source;
    this.path = path;
  }

  public final RepositoryNode getSource() {
    return source;
  }

  public final RepositoryPath getPath() {
    return path;
  }

  public final long getLastChangedRevision() {
    return lastAccessTime;
  }

  public final void setLastChangedRevision(long lastAccessTime) {
    this.lastAccessTime = lastAccessTime;
  }

  public long getScannedRevision() {
    return size;
  }

  public void setScannedRevision(long size) {
    this.size = size;
  }

  /**
   * Takes the subclass's repository, which must not be null, and applies this node's path to it
   * through withPath.
   */
  public final RepoUrl resolveRepository() {
    return getRepository().withPath(path);
  }

  /**
   * Payload set by whoever builds the tree; the node never reads it.
   */
  public final Object getData() {
    return data;
  }

  public final void setData(Object data) {
    this.data = data;
  }

  @Override
  public final Object getValue() {
    return getData();
  }

  @Override
  public Object getParent() {
    return getSource();
  }

}
