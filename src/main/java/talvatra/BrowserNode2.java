/*
 * Base for tag browser tree nodes: the copy-source location and the name are fixed at
 * construction, while the revision stays null until setRevision is called and can be replaced
 * later.
 */
package talvatra;

abstract class BrowserNode2 {
  private final CopyFrom location;
  private final String name;
  private Long revision;

  protected BrowserNode2(CopyFrom location, String name) {
    this.location = location;
    this.name = name;
  }

  public final String getName() {
    return this.name;
  }

  public final CopyFrom getLocation() {
    return this.location;
  }

  public final Long getRevision() {
    return this.revision;
  }

  public final void setRevision(Long revision2) {
    this.revision = revision2;
  }
}
