/*
 * The warning severity, which forwards each message to the logger's warn method.
 */
package talvatra;

final class WarnSeverity extends Severity {
    WarnSeverity(String name) {
        super(name);
    }

    @Override
    public void log(Logger2 logger, Object message) {
        logger.warn(message);
    }
}
