package talvatra;

/**
 * The severity used to log a message.
 * There are specific classes for each severity.
 */
public abstract class Severity {
    /**
     * For debug information
     */
    public static final Severity DEBUG = new DebugSeverity("Debug");
    /**
     * Normal information
     */
    public static final Severity INFO = new InfoSeverity("Info");

    /**
     * Warnings
     */
    public static final Severity WARN = new WarnSeverity("Warn");

    /**
     * Errors
     */
    public static final Severity ERROR = new ErrorSeverity("Error");

    /**
     * Fatal error.
     */
    public static final Severity FATAL = new FatalSeverity("Fatal");

    /**
     * Returned by toString, so it is the only text that tells the constants apart when printed.
     */
    private final String name;

    /**
     * Logs a message of this severity using the logger
     * @param logger the logger that this severity is mapped to.
     * @param message the message to log.
     */
    public abstract void log(Logger2 logger, Object message);

    /**
     * Package-private, so only the concrete severities in this package can create instances.
     */
    Severity(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

}
