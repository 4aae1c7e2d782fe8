package talvatra;

/**
 * the level that a log statement will be written at.
 * There are specific classes for each level.
 */
public abstract class LogLevel {
    /**
     * For trace information
     */
    public static final LogLevel TRACE = new TraceLogLevel("TRACE");


    /**
     * For debug information
     */
    public static final LogLevel DEBUG = new DebugLogLevel("DEBUG");

    /**
     * Normal information
     */
    public static final LogLevel INFO = new InfoLogLevel("INFO");

    /**
     * Warnings
     */
    public static final LogLevel WARN = new WarnLogLevel("WARN");

    /**
     * Errors
     */
    public static final LogLevel ERROR = new ErrorLogLevel("ERROR");

    /**
     * Fatal errors
     */
    public static final LogLevel FATAL = new FatalLogLevel("FATAL");

    /**
     * Returned by toString, so the upper-case name is what callers see when a level is printed.
     */
    private final String name;

    /**
     * Logs a message to this level using the logger
     * @param logger the logger that this level is mapped to.
     * @param message the message to log.
     */
    public abstract void log(Logger2 logger, Object message);

    /**
     * Logs a message and a throwable to this level using the logger
     * @param logger the logger that this level is mapped to.
     * @param message the message to log.
     */
    public abstract void log(Logger2 logger, Object message, Throwable t);

    /**
     * Package-private, so the set of levels stays fixed to the constants declared above.
     */
    LogLevel(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }


}
