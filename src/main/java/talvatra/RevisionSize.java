/*
 * Mutable holder for a revision and a size, both 0 until their setters run; RemoteStatus reads
 * both when filling its remote fields.
 */
package talvatra;

public class RevisionSize {

  private long revision;
  private long size;

  public RevisionSize() {
  }

  public void setRevision(long revision) {
    this.revision = revision;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public long getRevision() {
    return this.revision;
  }

  public long getSize() {
    return this.size;
  }
}
