package talvatra;

/**
 * Log target that also accepts plain messages with an optional error.
 */
public interface LogSink extends LogTarget2 {

  void log(final String message, final Throwable error);

}
