/*
 * The error severity, which forwards each message to the logger's error method.
 */
package talvatra;

final class ErrorSeverity extends Severity {
    ErrorSeverity(String name) {
        super(name);
    }

    @Override
    public void log(Logger2 logger, Object message) {
        logger.error(message);
    }
}
