/*
 * Event payload that carries only a revision number, which may be null.
 */
package talvatra;

public class RevisionEvent extends EventPayload {
  private final Long revision;

  public RevisionEvent(Long revision) {
    this.revision = revision;
  }

  public Long getRevision() {
    return revision;
  }
}
