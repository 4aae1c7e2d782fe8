/*
 * A single callback invoked when a refresh job finishes.
 */
package talvatra;

/**
 * Told once when a refresh job has completed.
 */
public interface CompletionCallback {
    void onCompleted();
}
