package talvatra;

/**
 * Receives the events of a diff view; a view holds at most one.
 */
public interface DiffEventHandler {
}
