package talvatra;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * The logger of one category: it writes to the log4j logger of that category.
 */
final class CategoryLogger implements Logger2 {
	private final Logger logger;

	CategoryLogger(@NotNull String category) {
		this.logger = category.length() > 0 ? Logger.getLogger(category) : Logger.getRootLogger();
	}

	public boolean isTraceEnabled() {
		return logger.isTraceEnabled();
	}

	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	public boolean isInfoEnabled() {
		return logger.isInfoEnabled();
	}

	public void trace(Object msg) {
		logger.trace(msg);
	}

	public void trace(LogMessage msg) {
		if (isTraceEnabled()) {
			logger.trace(msg.message());
		}
	}

	public void trace(Object msg, Throwable e) {
		logger.trace(msg, e);
	}

	public void debug(Object msg) {
		logger.debug(msg);
	}

	public void debug(LogMessage msg) {
		if (isDebugEnabled()) {
			logger.debug(msg.message());
		}
	}

	public void debug(Object msg, Throwable e) {
		logger.debug(msg, e);
	}

	public void info(Object msg) {
		logger.info(msg);
	}

	public void info(Object msg, Throwable e) {
		logger.info(msg, e);
	}

	public void warn(Object msg) {
		logger.warn(msg);
	}

	public void warn(Object msg, Throwable e) {
		logger.warn(msg, e);
	}

	public void error(Object msg) {
		logger.error(msg);
	}

	public void error(Object msg, Throwable e) {
		logger.error(msg, e);
	}

	public void fatal(Object msg) {
		logger.fatal(msg);
	}

	public void fatal(Object msg, Throwable e) {
		logger.fatal(msg, e);
	}
}
