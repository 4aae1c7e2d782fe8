/*
 * Returns the same discarding logger for any category, null included.
 */
package talvatra;

public class NullLoggerFactory implements LoggerFactory {
	public Logger2 getLogger(String category) {
		return NullLogger.INSTANCE;
	}
}
