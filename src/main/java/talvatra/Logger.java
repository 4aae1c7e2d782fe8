/*
 * Forwards to one logger of the "talvatra" category, fetched when the class loads, so a factory
 * installed later does not reach it.
 */
package talvatra;

/**
 * Static shortcuts for messages that belong to no particular category.
 */
public final class Logger {
	private static final Logger2 LOG = Loggers.getLogger("talvatra");

	private Logger() {
	}

	public static void logInfo(Object msg) {
		LOG.info(msg);
	}

	public static void logDebug(Object msg) {
		LOG.debug(msg);
	}
}
