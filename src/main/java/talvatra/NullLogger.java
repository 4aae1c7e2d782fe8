/*
 * Logger2 that discards every message and reports every level as disabled; one shared instance is
 * exposed, and the protected constructor leaves room for subclasses.
 */
package talvatra;

public class NullLogger implements Logger2 {
	
	/**
	 * Returned by NullLoggerFactory for every category.
	 */
	public static final Logger2 INSTANCE = new NullLogger();

	protected NullLogger() {
	}

	public boolean isTraceEnabled() {
		return false;
	}

	public boolean isDebugEnabled() {
		return false;
	}

	public boolean isInfoEnabled() {
		return false;
	}

	public boolean isWarningEnabled() {
		return false;
	}

	public void trace(Object msg) {
	}

	public void trace(LogMessage msg) {
	}

	public void trace(Object msg, Throwable e) {
	}

	public void debug(Object msg) {
	}

	public void debug(LogMessage msg) {
	}

	public void debug(Object msg, Throwable e) {
	}

	public void info(Object msg) {
	}

	public void info(Object msg, Throwable e) {
	}

	public void warn(Object msg) {
	}

	public void warn(Object msg, Throwable e) {
	}

	public void error(Object msg) {
	}

	public void error(Object msg, Throwable e) {
	}

	public void fatal(Object msg) {
	}

	public void fatal(Object msg, Throwable e) {
	}
}
