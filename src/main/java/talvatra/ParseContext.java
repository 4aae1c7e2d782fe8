package talvatra;

/**
 * Cancellation check for diffs that run without a progress callback: the computation ends once the
 * running thread was interrupted.
 */
public final class ParseContext implements CancellationCheck2 {
    @Override
    public void check() throws CancelledException2 {
        if (Thread.currentThread().isInterrupted()) {
            throw new CancelledException2();
        }
    }
}
