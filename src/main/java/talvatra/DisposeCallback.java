/*
 * A callback that takes no arguments and returns nothing, run through run().
 */
package talvatra;

public interface DisposeCallback {
	void run();
}
