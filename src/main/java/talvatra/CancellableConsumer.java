package talvatra;

/**
 * Receives a value once it is chosen, or is told that the choice was cancelled.
 */
public interface CancellableConsumer<T> extends FileConsumer2<T> {
    void cancel();
}
