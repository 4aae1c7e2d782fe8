/*
 * Single no-argument update() callback that returns no result.
 */
package talvatra;

public interface Updatable2 {
  void update();
}
