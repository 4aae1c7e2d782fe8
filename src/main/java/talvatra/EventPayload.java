package talvatra;

/**
 * Common base for all event payloads. It declares no members itself.
 */
public abstract class EventPayload {
}
