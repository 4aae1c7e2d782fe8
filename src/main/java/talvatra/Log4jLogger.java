/*
 * Adapts a log4j Logger to Logger2, mostly by direct delegation. The overloads taking a LogMessage
 * check the level first and build the text only when that level is on.
 */
package talvatra;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

class Log4jLogger implements Logger2 {
	private final Logger logger;

	public Log4jLogger(@NotNull Logger logger) {
		this.logger = logger;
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

	/**
	 * Asks log4j whether WARN is enabled, which takes the repository threshold and the logger's
	 * effective level into account.
	 */
	public boolean isWarningEnabled() {
		return logger.isEnabledFor(org.apache.log4j.Level.WARN);
	}

	public void trace(Object msg) {
		logger.trace(msg);
	}

	/**
	 * Checks the level before calling message(), so a LogMessage whose text is costly to build is
	 * only formatted when trace output is on.
	 */
	public void trace(LogMessage msg) {
		if (!isTraceEnabled()) {
			return;
		}

		logger.trace(msg.message());
	}

	public void trace(Object msg, Throwable e) {
		logger.trace(msg, e);
	}

	public void debug(Object msg) {
		logger.debug(msg);
	}

	/**
	 * Same level check as for trace, so the message text is built only when debug is enabled.
	 */
	public void debug(LogMessage msg) {
		if (!logger.isDebugEnabled()) {
			return;
		}

		logger.debug(msg.message());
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
