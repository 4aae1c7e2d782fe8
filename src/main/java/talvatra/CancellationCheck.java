package talvatra;

/**
 * Adapts the job's ProgressCallback3 to the check polled by diff, refine and map code.
 */
class CancellationCheck implements ComputeCancellationCheck {
    final ProgressCallback3 monitor;
    final BlockMerger owner;

    CancellationCheck(BlockMerger owner, ProgressCallback3 monitor) {
        this.owner = owner;
        this.monitor = monitor;
    }

    @Override
    public void check() throws ComputeCancelledException {
        if (this.monitor.isCancelled()) {
            // Propagates as an abort; BlockMerger.run swallows compute exceptions.
            throw new ComputeCancelledException();
        }
    }
}
