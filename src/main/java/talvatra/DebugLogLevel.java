/*
 * The debug log level: both log overloads forward the message, and the throwable when one is
 * given, to the logger's debug methods.
 */
package talvatra;

final class DebugLogLevel extends LogLevel {
    DebugLogLevel(String name) {
        super(name);
    }

    @Override
    public void log(Logger2 logger, Object message) {
        logger.debug(message);
    }

    @Override
    public void log(Logger2 logger, Object message, Throwable t) {
        logger.debug(message, t);
    }
}
