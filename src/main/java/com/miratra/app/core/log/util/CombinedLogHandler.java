/*
 * Fans each error and fatal report out to two handlers, one after the other, with the same type
 * and throwable. Nothing catches exceptions between the two calls, so if the first handler throws,
 * the second is never called.
 */
package com.miratra.app.core.log.util;

import org.jetbrains.annotations.NotNull;

import talvatra.LogHandler;

/**
 * Passes every error and fatal error to two handlers, the first one first.
 */
public final class CombinedLogHandler implements LogHandler {
	private final LogHandler first;
	private final LogHandler second;

	public CombinedLogHandler(@NotNull LogHandler first, @NotNull LogHandler second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public void logError(String type, Throwable throwable) {
		first.logError(type, throwable);
		second.logError(type, throwable);
	}

	@Override
	public void logFatal(String type, Throwable throwable) {
		first.logFatal(type, throwable);
		second.logFatal(type, throwable);
	}
}
