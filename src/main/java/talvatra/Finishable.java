package talvatra;

/**
 * Something whose session can be ended.
 */
public interface Finishable {

    /**
     * Finish the session.
     */
    void finish() throws CancelledException;
}
