/*
 * A callback that takes no arguments and returns nothing, invoked through run().
 */
package talvatra;

public interface UpdateCallback {
	void run();
}
