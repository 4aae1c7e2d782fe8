package talvatra;

public interface CachedEntrySink {

    /**
     * Notify the sink of a new received entry.
     *
     * @param entry The received entry.
     */
    void accept(CachedLogEntry entry);

}
