/*
 * Tells a caller that something happened, passing nothing along.
 */
package talvatra;

/**
 * Callback with no arguments.
 */
public interface ColumnChangeListener {
	void run();
}
