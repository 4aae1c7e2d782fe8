/*
 * Returns a new ForwardingLogger for every name; the name is ignored.
 */
package talvatra;

final class JavahlLoggerFactory implements LoggerFactory {
  @Override
  public Logger2 getLogger(final String name) {
    return new ForwardingLogger(this);
  }
}
