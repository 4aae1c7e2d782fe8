/*
 * The info log level: both log overloads forward the message, and the throwable when one is given,
 * to the logger's info methods.
 */
package talvatra;

final class InfoLogLevel extends LogLevel {
    InfoLogLevel(String name) {
        super(name);
    }

    @Override
    public void log(Logger2 logger, Object message) {
        logger.info(message);
    }

    @Override
    public void log(Logger2 logger, Object message, Throwable t) {
        logger.info(message, t);
    }
}
