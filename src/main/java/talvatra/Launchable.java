/*
 * A runnable action, as returned by FileCompareSettings' factories.
 */
package talvatra;

public interface Launchable {
  void run();
}
