/*
 * Turns LogHandler reports into log writes on the logger of the "error" category. The type string
 * becomes the message and the throwable is passed along unchanged.
 */
package com.miratra.app.core.log.util;

import talvatra.LogHandler;
import talvatra.Logger2;
import talvatra.Loggers;

/**
 * Writes errors and fatal errors, with their message and stack trace, to the application log.
 */
public final class DefaultLogHandler implements LogHandler {
	/**
	 * The category name passed to Loggers on every write; errors and fatal errors share it.
	 */
	private static final String CATEGORY = "error";

	@Override
	public void logError(String type, Throwable throwable) {
		getLogger().error(type, throwable);
	}

	@Override
	public void logFatal(String type, Throwable throwable) {
		getLogger().fatal(type, throwable);
	}

	/**
	 * Asked for on every call, so that a logger factory installed later is used.
	 */
	private static Logger2 getLogger() {
		return Loggers.getLogger(CATEGORY);
	}
}
