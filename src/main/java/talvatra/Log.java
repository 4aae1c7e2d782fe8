/*
 * Offers static info, warning and error entry points, each taking any number of message strings.
 */
package talvatra;

public class Log {
    public static void logInfo(String... messages) {
    }

    public static void logWarning(String... messages) {
    }

    public static void logError(String... messages) {
    }
}
