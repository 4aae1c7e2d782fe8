/*
 * A single pairing test for two line texts. The caller hands in the cancellation check, and an
 * implementation may throw ComputeException.
 */
package talvatra;

/**
 * Decides whether two lines are close enough to be paired while blocks are refined.
 */
public interface LineFilter {
    boolean isEqual(String line1, String line2, ComputeCancellationCheck cancel) throws ComputeException;
}
