/*
 * Overrides error and fatal to pass the message as a string, with null kept as null, to every sink
 * of DebugLogManager.instance when DebugLogManager.enabled is set. Needs DebugLogManager.install
 * to have run first.
 */
package talvatra;

class ForwardingLogger extends NullLogger {
  final JavahlLoggerFactory factory;
  
  ForwardingLogger(final JavahlLoggerFactory factory) {
    this.factory = factory;
  }

  @Override
  public void error(final Object msg, final Throwable ex) {
    if (DebugLogManager.enabled)
      for (Object o : DebugLogManager.instance.listeners)
        ((LogSink) o).log(msg != null ? String.valueOf(msg) : null, ex);
  }

  @Override
  public void fatal(final Object msg, final Throwable ex) {
    if (DebugLogManager.enabled)
      for (Object o : DebugLogManager.instance.listeners)
        ((LogSink) o).log(msg != null ? String.valueOf(msg) : null, ex);
  }
}
