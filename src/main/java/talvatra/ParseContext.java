/*
 * Throws ComputeCancelledException when the current thread's interrupt flag is set.
 */
package talvatra;

/**
 * Cancellation check for diffs that run without a progress callback: the computation ends once the
 * running thread was interrupted.
 */
public final class ParseContext implements ComputeCancellationCheck {
    @Override
    public void check() throws ComputeCancelledException {
        // isInterrupted leaves the flag set, so every later check throws as well.
        if (Thread.currentThread().isInterrupted()) {
            throw new ComputeCancelledException();
        }
    }
}
