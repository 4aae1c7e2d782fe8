/*
 * Combines two logger factories. Each logger asked for is a new ForwardingLogger that wraps the
 * primary's and the secondary's logger for the same category. Every write goes to the primary's
 * logger first and then to the secondary's, with the same arguments, and a level counts as enabled
 * if either logger has it on. Nothing is cached, so each getLogger call asks both factories again.
 */
package com.miratra.app.core.log.util;

import org.jetbrains.annotations.NotNull;

import talvatra.LogMessage;
import talvatra.Logger2;
import talvatra.LoggerFactory;

/**
 * Gives loggers that write every message to the loggers of two factories: the application's own
 * and a second one that also wants to see the log, such as the exception reporter.
 */
public final class ForwardingLoggerFactory implements LoggerFactory {
	private final LoggerFactory primary;
	private final LoggerFactory secondary;

	public ForwardingLoggerFactory(@NotNull LoggerFactory primary, @NotNull LoggerFactory secondary) {
		this.primary = primary;
		this.secondary = secondary;
	}

	@Override
	public Logger2 getLogger(String category) {
		// The argument order sets the call order: the primary's logger becomes first and is always
		// written to before the secondary's.
		return new ForwardingLogger(primary.getLogger(category), secondary.getLogger(category));
	}

	/**
	 * A level is enabled when either logger has it enabled; each logger filters what it writes itself.
	 */
	private static final class ForwardingLogger implements Logger2 {
		private final Logger2 first;
		private final Logger2 second;

		ForwardingLogger(@NotNull Logger2 first, @NotNull Logger2 second) {
			this.first = first;
			this.second = second;
		}

		/**
		 * A caller that checks a level before building a message builds it when only one side
		 * wants it; the side that does not want it filters the write itself.
		 */
		@Override
		public boolean isTraceEnabled() {
			return first.isTraceEnabled() || second.isTraceEnabled();
		}

		@Override
		public boolean isDebugEnabled() {
			return first.isDebugEnabled() || second.isDebugEnabled();
		}

		@Override
		public boolean isInfoEnabled() {
			return first.isInfoEnabled() || second.isInfoEnabled();
		}

		@Override
		public boolean isWarningEnabled() {
			return first.isWarningEnabled() || second.isWarningEnabled();
		}

		@Override
		public void trace(Object msg) {
			// No try/finally separates the two calls, so an exception from the first logger skips
			// the second; the same holds for every write method below.
			first.trace(msg);
			second.trace(msg);
		}

		@Override
		public void trace(LogMessage msg) {
			first.trace(msg);
			second.trace(msg);
		}

		@Override
		public void trace(Object msg, Throwable e) {
			first.trace(msg, e);
			second.trace(msg, e);
		}

		@Override
		public void debug(Object msg) {
			first.debug(msg);
			second.debug(msg);
		}

		@Override
		public void debug(LogMessage msg) {
			first.debug(msg);
			second.debug(msg);
		}

		@Override
		public void debug(Object msg, Throwable e) {
			first.debug(msg, e);
			second.debug(msg, e);
		}

		@Override
		public void info(Object msg) {
			first.info(msg);
			second.info(msg);
		}

		@Override
		public void info(Object msg, Throwable e) {
			first.info(msg, e);
			second.info(msg, e);
		}

		@Override
		public void warn(Object msg) {
			first.warn(msg);
			second.warn(msg);
		}

		@Override
		public void warn(Object msg, Throwable e) {
			first.warn(msg, e);
			second.warn(msg, e);
		}

		@Override
		public void error(Object msg) {
			first.error(msg);
			second.error(msg);
		}

		@Override
		public void error(Object msg, Throwable e) {
			first.error(msg, e);
			second.error(msg, e);
		}

		@Override
		public void fatal(Object msg) {
			first.fatal(msg);
			second.fatal(msg);
		}

		@Override
		public void fatal(Object msg, Throwable e) {
			first.fatal(msg, e);
			second.fatal(msg, e);
		}
	}
}
