/*
 * Implementations supply the level checks and the level methods, each with an optional Throwable;
 * the default methods are alternative names that map onto those level methods.
 */
package talvatra;

/**
 * Logging facade used throughout the application; the implementation behind it is chosen by the
 * installed {@link LoggerFactory}.
 */
public interface Logger2 {
	boolean isTraceEnabled();

	boolean isDebugEnabled();

	boolean isInfoEnabled();

	boolean isWarningEnabled();

	void trace(Object msg);

	/**
	 * The message is only built when trace output is enabled.
	 */
	void trace(LogMessage msg);

	void trace(Object msg, Throwable e);

	void debug(Object msg);

	/**
	 * The message is only built when debug output is enabled.
	 */
	void debug(LogMessage msg);

	void debug(Object msg, Throwable e);

	void info(Object msg);

	void info(Object msg, Throwable e);

	void warn(Object msg);

	void warn(Object msg, Throwable e);

	void error(Object msg);

	void error(Object msg, Throwable e);

	void fatal(Object msg);

	void fatal(Object msg, Throwable e);

	/**
	 * Whether debug output is written.
	 */
	default boolean isEnabled() {
		return isDebugEnabled();
	}

	/**
	 * logMessage and logInfo both write at info level, with no difference between them.
	 */
	default void logMessage(Object msg) {
		info(msg);
	}

	default void logInfo(Object msg) {
		info(msg);
	}

	default void logWarning(Object msg) {
		warn(msg);
	}

	default void logWarning(Object msg, Throwable e) {
		warn(msg, e);
	}

	default void logError(Object msg, Throwable e) {
		error(msg, e);
	}

	default void logException(Object msg, Throwable e) {
		error(msg, e);
	}

	default void logDebug(Object msg) {
		debug(msg);
	}

	/**
	 * Failures go out at error level, the same as logError and logException.
	 */
	default void logFailure(Object msg) {
		error(msg);
	}

	default void logFailure(Object msg, Throwable e) {
		error(msg, e);
	}
}
