/*
 * A normal return from check lets the computation go on.
 */
package talvatra;

/**
 * Polled by diff, refine and map code; ends the computation by throwing once it was cancelled.
 */
public interface ComputeCancellationCheck {
    void check() throws ComputeCancelledException;
}
