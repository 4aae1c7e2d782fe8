/*
 * Implementations get no arguments, so they learn only that a local refresh begins or ends.
 */
package talvatra;

/**
 * Told when the refresh manager's local refresh starts and when it has finished.
 */
public interface LocalRefreshListener {
    void refreshStarted();

    void refreshFinished();
}
