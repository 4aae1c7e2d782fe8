package talvatra;

/**
 * Display that shows how much a running repository operation has transferred; contexts created
 * without a window use {@link #NONE}.
 */
public interface Defaults {
	/**
	 * Shows nothing.
	 */
	Defaults NONE = new Defaults() {
	};
}
