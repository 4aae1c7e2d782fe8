package talvatra;

public interface ChangeListener2 {
  /**
   * Reports how many inserted, deleted and changed blocks the last diff produced.
   */
  void countsChanged(int inserted, int deleted, int changed);
}
