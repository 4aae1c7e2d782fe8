package talvatra;

/**
 * Cancellation flag that a caller can query and set.
 */
public interface Cancellable {

  boolean isCancelled();

  void cancel();

}
