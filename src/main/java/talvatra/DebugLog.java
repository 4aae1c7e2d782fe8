/*
 * Static wrapper passing each message to the debug level of the talvatra.operation logger.
 */
package talvatra;

/**
 * Writes trace messages of the working copy operations to the application log at debug level.
 */
final class DebugLog {

	private static final Logger2 LOG = Loggers.getLogger("talvatra.operation");

	private DebugLog() {
	}

	public static void log(String message) {
		LOG.debug(message);
	}
}
