package talvatra;

/**
 * Told when the refresh manager's local refresh starts and when it has finished.
 */
public interface RefreshListener9 {
    void refreshStarted();

    void refreshFinished();
}
