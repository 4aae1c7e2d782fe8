/*
 * The info severity, which forwards each message to the logger's info method.
 */
package talvatra;

final class InfoSeverity extends Severity {
    InfoSeverity(String name) {
        super(name);
    }

    @Override
    public void log(Logger2 logger, Object message) {
        logger.info(message);
    }
}
