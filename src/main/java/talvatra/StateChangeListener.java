/*
 * A callback without arguments. run is given no detail of what changed.
 */
package talvatra;

/**
 * Told when the state it watches has changed.
 */
public interface StateChangeListener {
  void run();
}
