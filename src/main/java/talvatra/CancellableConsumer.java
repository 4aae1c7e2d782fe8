/*
 * Extends a value callback with cancel, for choices the user abandons.
 */
package talvatra;

/**
 * Receives a value once it is chosen, or is told that the choice was cancelled.
 */
public interface CancellableConsumer<T> extends ValueCallback<T> {
    void cancel();
}
