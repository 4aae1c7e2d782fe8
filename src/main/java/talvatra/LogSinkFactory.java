package talvatra;

/**
 * Creates a sink for tree log reports.
 */
public interface LogSinkFactory {
    ItemRoot create(LogStream logStream);
}
