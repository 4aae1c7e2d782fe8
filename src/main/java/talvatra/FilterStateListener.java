/*
 * Single-method callback with no arguments, run after a filter's state changed; FindBar uses it to
 * search again.
 */
package talvatra;

public interface FilterStateListener {
  /**
   * No-argument callback run after a filter state changes.
   */
  void invoke();
}
