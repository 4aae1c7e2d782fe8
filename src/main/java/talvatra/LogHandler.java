/*
 * Receives errors and fatal errors together with a short label naming the kind of problem.
 */
package talvatra;

public interface LogHandler {
	void logError(String type, Throwable throwable);
	void logFatal(String type, Throwable throwable);
}
