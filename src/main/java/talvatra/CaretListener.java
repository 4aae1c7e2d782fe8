/*
 * A callback that receives the new caret position as line and column.
 */
package talvatra;

/**
 * Told when the caret of a text view moves.
 */
public interface CaretListener {
    void caretMoved(int line, int column);
}
