/*
 * A single query for whether the window has background work running.
 */
package talvatra;

/**
 * The part of a window that knows whether the window is busy with a background operation.
 */
public interface ProjectController {
    boolean isBusy();
}
