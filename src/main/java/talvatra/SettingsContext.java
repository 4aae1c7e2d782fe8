package talvatra;

/**
 * The preferences dialog as seen by one of its pages.
 */
public interface SettingsContext {
	/**
	 * Closes the dialog without applying the changes.
	 */
	void cancel();
}
