/*
 * Carries the fixed message "Cancelled" and is told apart from other ComputeException failures by
 * its type.
 */
package talvatra;

/**
 * Thrown by a cancellation check once the diff, refine or map computation was cancelled.
 */
public class ComputeCancelledException extends ComputeException {
    public ComputeCancelledException() {
        super("Cancelled");
    }
}
