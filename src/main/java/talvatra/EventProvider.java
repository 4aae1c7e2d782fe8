/*
 * Declares one accessor that returns an EventSource.
 */
package talvatra;

public interface EventProvider {
  EventSource getEventSource();
}
