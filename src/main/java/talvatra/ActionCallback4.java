package talvatra;

/**
 * Callback with no arguments.
 */
public interface ActionCallback4 {
	void run();
}
