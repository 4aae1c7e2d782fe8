/*
 * Holds a RevisionSpec that can be read, replaced and observed through ValueCallback listeners.
 */
package talvatra;

public interface ValueHolder {
    void addListener(ValueCallback listener);

    RevisionSpec getRevision();

    void setRevision(RevisionSpec revision);
}
