/*
 * Unchecked exception thrown by Log2 assertions and by TypeRegistry on conflicting registrations.
 */
package talvatra;

public class BugException extends RuntimeException {
	public BugException() {
	}

	public BugException(String message) {
		super(message);
	}

	public BugException(Throwable cause) {
		super(cause);
	}

	public BugException(String message, Throwable cause) {
		super(message, cause);
	}
}
