package talvatra;

/**
 * An interface for objects that process log entries handed over to them.
 */
public interface LogEntryHandler {
    /**
     * Hands over the given log entry.
     *
     * @param entry The entry to receive.
     */
    void handle(LogEntry entry);

}
