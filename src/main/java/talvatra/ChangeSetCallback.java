/*
 * Single-method callback, run once the change set work is done.
 */
package talvatra;

/**
 * Told on the UI thread when work on a change set, e.g. its commit, has finished.
 */
public interface ChangeSetCallback {
	void run();
}
