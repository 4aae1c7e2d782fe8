/*
 * Callbacks announcing the start and end of a run of changes.
 */
package talvatra;

/**
 * Brackets a run of changes with start and end calls.
 */
public interface PathScanListener
{
    PathScanListener NO_OP = new NoOpChangeListener();

    void onStart();

    void onEnd();
}
