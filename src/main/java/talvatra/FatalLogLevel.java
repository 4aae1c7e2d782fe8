/*
 * A log level whose two log overloads both call the logger's fatal methods, passing the throwable
 * along when one is given.
 */
package talvatra;

/**
 * Sends FATAL to the fatal methods of the logger, with or without a throwable.
 */
final class FatalLogLevel extends LogLevel {
    FatalLogLevel(String name) {
        super(name);
    }

    @Override
    public void log(Logger2 logger, Object message) {
        logger.fatal(message);
    }

    @Override
    public void log(Logger2 logger, Object message, Throwable t) {
        logger.fatal(message, t);
    }
}
