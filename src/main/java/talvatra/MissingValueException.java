/*
 * Signals that no value exists for a key; readers catch it and fall back to the caller's default.
 */
package talvatra;

public class MissingValueException extends ConfigException {
	public MissingValueException(String message) {
		super(message);
	}
}
