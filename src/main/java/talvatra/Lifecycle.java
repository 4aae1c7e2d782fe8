package talvatra;

/**
 * Describes lifecycle methods for objects.
 */
public interface Lifecycle {

  /**
   * Lifecycle steps. The order of calls is set by the callers.
   */
  void begin();

  void end();

  void finish();

  void reset();
}
