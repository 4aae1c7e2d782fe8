package talvatra;

/**
 * A restart that a caller can check for and start.
 */
public interface Cancellable {

  boolean canRestart();

  void restart();

}
