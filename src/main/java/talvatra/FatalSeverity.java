/*
 * The fatal severity, which forwards each message to the logger's fatal method.
 */
package talvatra;

final class FatalSeverity extends Severity {
    FatalSeverity(String name) {
        super(name);
    }

    @Override
    public void log(Logger2 logger, Object message) {
        logger.fatal(message);
    }
}
