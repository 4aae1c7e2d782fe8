/*
 * Has exactly one abstract method, so a lambda or method reference can implement it.
 */
package talvatra;

/**
 * Callback with no arguments.
 */
public interface TableRefreshListener {
	void run();
}
