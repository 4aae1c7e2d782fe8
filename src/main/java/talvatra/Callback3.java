package talvatra;

public interface Callback3 {
  /**
   * No-argument callback run after a filter state changes.
   */
  void invoke();
}
