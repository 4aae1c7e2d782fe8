/*
 * A single callback that receives a LineChange each time a document's lines change.
 */
package talvatra;

/**
 * Told when lines of a text document have changed.
 */
public interface LineListener {
    void linesChanged(LineChange change);
}
