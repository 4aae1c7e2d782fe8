/*
 * Configures log4j from a properties file or URL, then hands out one Log4jLogger per category,
 * cached in a map. When a category is first created, its level can be set from Settings under
 * "log4j." followed by the category name, and its effective level is reported at debug on the
 * q.log4j logger. The start time is recorded once, in the constructor.
 */
package talvatra;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.jetbrains.annotations.NotNull;

public class Log4jLoggerFactory implements LoggerFactory {
	private final Map loggers = new HashMap();
	private final long startTime;
	private Logger log4jLogger;

	public static Log4jLoggerFactory fromFile(@NotNull File configFile) {
		PropertyConfigurator.configure(configFile.getAbsolutePath());
		return new Log4jLoggerFactory(true);
	}

	public static Log4jLoggerFactory fromUrl(@NotNull URL configFileUrl) {
		return fromUrl(configFileUrl, true);
	}

	public static Log4jLoggerFactory fromUrl(@NotNull URL configFileUrl, boolean logCreation) {
		PropertyConfigurator.configure(configFileUrl);
		return new Log4jLoggerFactory(logCreation);
	}

	private Log4jLoggerFactory(boolean logCreation) {
		if (logCreation) {
			// Runs before startTime is set and goes through getLogger, so the root logger is
			// created and cached first.
			getLogger("").info("Log4J logger created.");
		}

		this.startTime = System.currentTimeMillis();
	}

	public Logger2 getLogger(String category) {
		if (category == null) {
			// Null and empty both map to the root logger and share one cache entry.
			category = "";
		}

		Logger2 logger = (Logger2) loggers.get(category);
		if (logger == null) {
			logger = createLogger(category);
			loggers.put(category, logger);
		}

		return logger;
	}

	public long getStartTime() {
		return startTime;
	}

	private Logger2 createLogger(String category) {
		Logger log = category.length() > 0 ? Logger.getLogger(category) : Logger.getRootLogger();

		String logLevel = Settings.getString("log4j." + category);
		if (logLevel != null) {
			// Level.toLevel falls back to the logger's current level when the string is not a
			// known level. Example: a setting DEBUG under key log4j.net sets category net to
			// DEBUG.
			log.setLevel(Level.toLevel(logLevel, log.getLevel()));
		}

		if (getLog4jLogger().isDebugEnabled()) {
			getLog4jLogger().debug("Category '" + category + "' : " + log.getEffectiveLevel());
		}

		return new Log4jLogger(log);
	}

	/**
	 * Fetched on first use, so creating the root logger in the constructor does not need it
	 * earlier.
	 */
	private Logger getLog4jLogger() {
		if (log4jLogger == null) {
			log4jLogger = Logger.getLogger("q.log4j");
		}

		return log4jLogger;
	}
}
