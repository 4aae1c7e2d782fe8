package talvatra;

/**
 * Creates a sink for tree log reports.
 */
public interface LogSinkFactory {
    ItemRoot create(RunContext logStream);
}
