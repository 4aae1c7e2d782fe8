/*
 * Callback told the block counts of each finished diff.
 */
package talvatra;

public interface DiffCountsListener {
  /**
   * Reports how many inserted, deleted and changed blocks the last diff produced.
   */
  void countsChanged(int inserted, int deleted, int changed);
}
