package talvatra;

/**
 * How the revision chooser presents the log it reads.
 */
public interface ValueFormatter {
  /**
   * True when the log is shown as it is cached, without bringing the cache up to date first.
   */
  boolean isFlatten();
}
