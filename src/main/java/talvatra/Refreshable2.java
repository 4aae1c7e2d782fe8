/*
 * A single-method callback for something that can be told to refresh itself.
 */
package talvatra;

public interface Refreshable2 {
  void refresh();
}
