/*
 * Hands out one CategoryLogger per category, creating it on the first request and returning that
 * same instance afterwards.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

public class CachingLoggerFactory implements LoggerFactory {
	private final Map loggers = new HashMap();

	public Logger2 getLogger(String category) {
		Logger2 logger = (Logger2) loggers.get(category);
		if (logger == null) {
			logger = new CategoryLogger(category);
			loggers.put(category, logger);
		}

		return logger;
	}
}
