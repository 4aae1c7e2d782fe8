/*
 * Pairs a snapshot getter with listener registration, so callers can read the lines and then
 * follow later changes.
 */
package talvatra;

/**
 * Supplies the current lines of one side of a diff view.
 */
public interface LinesProvider {
    LineSnapshot getLines();

    /**
     * Tells the listener of every change of the side's lines.
     */
    void addListener(LineListener listener);
}
