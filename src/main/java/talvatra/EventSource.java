package talvatra;

/**
 * A source of events, as supplied by an {@link EventProvider}.
 */
public interface EventSource {
}
