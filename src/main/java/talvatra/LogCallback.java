package talvatra;

/**
 * Receives a loaded revision number together with its command request and a cancel token.
 */
public interface LogCallback {
    void onRevisionLoaded(long revision, CommandRequest executionState, CancelToken cancelToken);
}
