package talvatra;

/**
 * Wraps one Event2 and offers type tests on it. getEvent returns the wrapped instance itself.
 */
public class CommitEvent {
  final Event2 event;

  public CommitEvent(Event2 event) {
    this.event = event;
  }

  public boolean isCommit() {
    return event instanceof CommitEvent2;
  }

  public boolean isRevision() {
    return event instanceof RevisionEvent;
  }

  public boolean isProperties() {
    return event instanceof FileEvent2;
  }

  public boolean isFile() {
    return event instanceof PropertiesEvent;
  }

  public Event2 getEvent() {
    return event;
  }
}
