/*
 * Singleton that fans out log messages and client notifications to a list of sinks. install runs
 * once; it wraps the current logger factory with a forwarding factory that also feeds a
 * JavahlLoggerFactory, then creates the instance, and getInstance fails before that. Until
 * addOutput installs a PrintStreamLogger, active is false and every callback does nothing.
 * Notifications, finish and commit events reach only PrintStreamLogger sinks, while plain log
 * messages reach every sink.
 */
package talvatra;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import com.miratra.app.core.log.util.ForwardingLoggerFactory;
import org.apache.subversion.javahl.ClientNotifyInformation;

public final class DebugLogManager implements LogSink, ClientNotifyListener {

  static DebugLogManager instance;
  
  /**
   * True when the trimmed "log" setting equals "debug" in any case; passed as the verbose flag of
   * new stream loggers.
   */
  private static final boolean debugLogging =
    "debug".equals(StringUtils.trimToEmpty(Settings.get("log")).toLowerCase());
  
  public static final boolean enabled =
    Boolean.parseBoolean(System.getProperty("com.miratra.svn.logging.SuSvnDebugLogger.enabled", "true"));
  
  /**
   * Read directly by ForwardingLogger, which sends error and fatal messages to these sinks.
   */
  final List listeners = new ArrayList();
  private PrintStreamLogger streamLogger;
  private boolean active;
  
  public static DebugLogManager getInstance() {
    Log2.requireNonNull(instance, "Not installed");
    return instance;
  }
  
  public static void install() {
    if (instance != null)
      return;
    
    Loggers.setFactory(
      new ForwardingLoggerFactory(
        Loggers.getFactory(), new JavahlLoggerFactory()));
    instance = new DebugLogManager();
  }
  
  public static void logError(final Throwable error, final Logger2 logger, final LogLevel logLevel) {
    logLevel.log(logger, error.getMessage(), error);
  }
  
  private DebugLogManager() {}

  @Override
  public void onNotify(final ClientNotifyInformation information) {
    if (active)
      for (Object o : listeners) {
        final LogSink sink = (LogSink) o;
        if (sink instanceof PrintStreamLogger)
          sink.log(information.toString(), null);
      }
  }

  @Override
  public void onFinished() {
    if (active)
      for (Object o : listeners) {
        final LogSink sink = (LogSink) o;
        if (sink instanceof PrintStreamLogger)
          sink.onFinished();
      }
  }

  @Override
  public void onEvent(final CommitEvent event) {
    if (active)
      for (Object o : listeners) {
        final LogSink sink = (LogSink) o;
        if (sink instanceof PrintStreamLogger && event.isCommit())
          sink.onEvent(event);
      }
  }

  @Override
  public void log(final String msg, final Throwable ex) {
    if (active)
      if (listeners.size() > 0)
        for (Object o : listeners)
          ((LogSink) o).log(msg, ex);
  }

  public void removeLogger(final PrintStreamLogger logger) {
    Log2.assertTrue(listeners.remove(logger));
  }

  public void addOutput(final OutputStream output) {
    // The earlier stream logger is closed and unregistered first, so at most one stream logger is
    // registered.
    if (streamLogger != null) {
      streamLogger.close();
      removeLogger(streamLogger);
      streamLogger = null;
    }

    if (streamLogger == null) {
      streamLogger = new PrintStreamLogger(new PrintStream(output), System
          .currentTimeMillis(), debugLogging);
      listeners.add(streamLogger);
      active = true;
    }
  }
}
