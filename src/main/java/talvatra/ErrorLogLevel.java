/*
 * A LogLevel whose two log methods send a message, with or without a throwable, to the logger's
 * error calls.
 */
package talvatra;

/**
 * Sends ERROR to the error methods of the logger, with or without a throwable.
 */
final class ErrorLogLevel extends LogLevel {
    ErrorLogLevel(String name) {
        super(name);
    }

    @Override
    public void log(Logger2 logger, Object message) {
        logger.error(message);
    }

    @Override
    public void log(Logger2 logger, Object message, Throwable t) {
        logger.error(message, t);
    }
}
