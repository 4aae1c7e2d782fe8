/*
 * Callback pair that tells a listener whether the editor text was replaced as a whole or changed
 * by an edit.
 */
package talvatra;

/**
 * Told when the text of an editor changes: replaced as a whole, or modified by an edit.
 */
public interface RefreshableListener {
    void contentReplaced();

    void onModified();
}
