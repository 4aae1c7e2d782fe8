/*
 * Stores and reads back one long marker of the last reported error.
 */
package talvatra;

public interface ErrorTimeTracker {
  long getLastErrorTime();

  void setLastErrorTime(long errorTime);
}
