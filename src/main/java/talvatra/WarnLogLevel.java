/*
 * Log level whose two log variants forward to the logger's warn calls.
 */
package talvatra;

/**
 * Sends WARN to the warn methods of the logger, with or without a throwable.
 */
final class WarnLogLevel extends LogLevel {
    WarnLogLevel(String name) {
        super(name);
    }

    @Override
    public void log(Logger2 logger, Object message) {
        logger.warn(message);
    }

    /**
     * The throwable is handed to warn together with the message.
     */
    @Override
    public void log(Logger2 logger, Object message, Throwable t) {
        logger.warn(message, t);
    }
}
