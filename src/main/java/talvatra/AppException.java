/*
 * Checked exception for application failures, with an optional message.
 */
package talvatra;

public class AppException extends Exception {

	public AppException() {
	}

	public AppException(final String message) {
		super(message);
	}

}
