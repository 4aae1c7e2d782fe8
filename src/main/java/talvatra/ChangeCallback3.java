package talvatra;

/**
 * Callback with no arguments.
 */
public interface ChangeCallback3 {
	void run();
}
