/*
 * Keeps the one installed factory behind a class-wide lock and hands out loggers through it; the
 * time column counts from when this class was initialized.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Static access to the installed {@link LoggerFactory}. Until a factory is set, loggers discard
 * everything.
 */
public final class Loggers {
	private static final long startTime = System.currentTimeMillis();
	private static LoggerFactory factory = new NullLoggerFactory();

	private Loggers() {
	}

	@NotNull
	public static synchronized LoggerFactory getFactory() {
		return factory;
	}

	public static synchronized void setFactory(@NotNull LoggerFactory factory) {
		// Loggers already handed out keep being the ones the old factory made; only later
		// getLogger calls use the new factory.
		Loggers.factory = factory;
	}

	@NotNull
	public static Logger2 getLogger(String category) {
		return getFactory().getLogger(category);
	}

	@NotNull
	public static Logger2 create(String category) {
		return getLogger(category);
	}

	/**
	 * Milliseconds since logging was first used, the time column of log lines.
	 */
	public static long getTimestamp() {
		return System.currentTimeMillis() - startTime;
	}
}
