/*
 * Adds plain log messages with an optional error to client notifications.
 */
package talvatra;

public interface LogSink extends ClientNotifyListener {

  void log(final String message, final Throwable error);

}
