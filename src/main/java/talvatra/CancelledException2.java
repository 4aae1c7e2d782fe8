package talvatra;

/**
 * Thrown by a cancellation check once the diff, refine or map computation was cancelled.
 */
public class CancelledException2 extends ComputeException {
    public CancelledException2() {
        super("Cancelled");
    }
}
