package talvatra;

/**
 * Revision holder that notifies listeners.
 */
public interface ValueHolder {
    void addListener(FileConsumer2 listener);

    RevisionSpec getRevision();

    void setRevision(RevisionSpec revision);
}
