/*
 * Gives a diff the two sequence lengths it compares, and inherits the cancellation polling.
 */
package talvatra;

/**
 * The two sequences a diff runs over: the element counts of side A (length) and side B (weight).
 * Polled for cancellation while the diff runs.
 */
public interface LeftSequence extends ComputeCancellationCheck {
    int getLength();

    int getWeight();
}
