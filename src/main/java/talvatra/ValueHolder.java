package talvatra;

/**
 * Revision holder that notifies listeners.
 */
public interface ValueHolder {
    void addListener(FileConsumer2 listener);

    Revision2 getRevision();

    void setRevision(Revision2 revision);
}
