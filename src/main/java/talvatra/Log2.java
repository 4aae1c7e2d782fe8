/*
 * Static helpers that report problems through one shared LogHandler, created on demand as a
 * ConsoleExceptionLogger unless setHandler installed another. Assertions build a BugException,
 * pass it to the handler and then throw it, whereas logError(String) builds one only to carry the
 * message and stack trace and does not throw.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class Log2 {
	/**
	 * Static with no locking; after setHandler(null) the next getHandler call creates a new
	 * console handler.
	 */
	private static LogHandler handler;

	public static LogHandler getHandler() {
		if (handler == null) {
			handler = new ConsoleExceptionLogger();
		}

		return handler;
	}

	public static void setHandler(LogHandler value) {
		handler = value;
	}

	/**
	 * Fails through assertTrue, so a null argument yields a logged BugException rather than
	 * NullPointerException.
	 */
	@NotNull public static <T> T requireNonNull(T object) {
		assertTrue(object != null, "Object must not be null!");
		return object;
	}

	@NotNull public static <T> T requireNonNull(T object, String message) {
		assertTrue(object != null, "Object must not be null: " + message);
		return object;
	}

	public static void assertEquals(int expected, int found) {
		assertTrue(expected == found, expected + " != " + found);
	}

	public static void assertTrue(boolean condition) {
		assertTrue(condition, "");
	}

	public static void assertTrue(boolean condition, String info) {
		if (condition) {
			return;
		}

		// Logged before being thrown, so the failure is recorded even when a caller catches the
		// exception.
		RuntimeException exception = newBugException(info);
		logError("Bug occurred", exception);
		throw exception;
	}

	public static void logError(String msg) {
		logError("Error occurred", newBugException(msg));
	}

	public static void logException(Throwable throwable) {
		logError("Exception occurred", throwable);
	}

	public static void logError(String msg, Throwable throwable) {
		getHandler().logError(msg, throwable);
	}

	public static void logFatal(Throwable throwable) {
		getHandler().logFatal("Fatal exception occurred", throwable);
	}

	private static BugException newBugException(String msg) {
		return new BugException(msg != null ? msg : "");
	}
}
