package talvatra;

/**
 * Wraps one EventPayload and offers type tests on it. getEvent returns the wrapped instance itself.
 */
public class CommitEvent {
  final EventPayload event;

  public CommitEvent(EventPayload event) {
    this.event = event;
  }

  public boolean isCommit() {
    return event instanceof CommitEvent2;
  }

  public boolean isRevision() {
    return event instanceof RevisionEvent;
  }

  public boolean isProperties() {
    return event instanceof UnlockEvent;
  }

  public boolean isFile() {
    return event instanceof PropertiesEvent;
  }

  public EventPayload getEvent() {
    return event;
  }
}
