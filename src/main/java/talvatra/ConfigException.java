/*
 * Checked exception for configuration read and write failures, built from a message or from a
 * wrapped cause.
 */
package talvatra;

public class ConfigException extends Exception {
	public ConfigException(String message) {
		super(message);
	}

	public ConfigException(Exception cause) {
		super(cause);
	}
}
