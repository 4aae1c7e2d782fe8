package talvatra;

/**
 * Base browser node with a fixed location and name; the revision can change and may be null.
 */
abstract class BrowserNode2 {
  private final NodeRevision location;
  private final String name;
  private Long revision;

  protected BrowserNode2(NodeRevision location, String name) {
    this.location = location;
    this.name = name;
  }

  public final String getName() {
    return this.name;
  }

  public final NodeRevision getLocation() {
    return this.location;
  }

  public final Long getRevision() {
    return this.revision;
  }

  public final void setRevision(Long revision2) {
    this.revision = revision2;
  }
}
