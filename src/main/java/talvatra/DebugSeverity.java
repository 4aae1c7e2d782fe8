/*
 * The debug severity, which forwards each message to the logger's debug method.
 */
package talvatra;

final class DebugSeverity extends Severity {
    DebugSeverity(String name) {
        super(name);
    }

    @Override
    public void log(Logger2 logger, Object message) {
        logger.debug(message);
    }
}
