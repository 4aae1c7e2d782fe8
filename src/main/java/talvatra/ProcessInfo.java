/*
 * Gives the running process a name for other code to use.
 */
package talvatra;

/**
 * Identifies the running process, e.g. in the names of dump files and in thread dumps.
 */
public interface ProcessInfo {
    String getName();
}
