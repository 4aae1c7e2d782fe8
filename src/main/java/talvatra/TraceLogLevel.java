/*
 * The trace log level: both log overloads forward the message, and the throwable when one is
 * given, to the logger's trace methods.
 */
package talvatra;

final class TraceLogLevel extends LogLevel {
    TraceLogLevel(String name) {
        super(name);
    }

    @Override
    public void log(Logger2 logger, Object message) {
        logger.trace(message);
    }

    @Override
    public void log(Logger2 logger, Object message, Throwable t) {
        logger.trace(message, t);
    }
}
