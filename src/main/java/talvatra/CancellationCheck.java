package talvatra;

/**
 * Adapts the job's CancelToken to the check polled by diff, refine and map code.
 */
class CancellationCheck implements CancellationCheck2 {
    final CancelToken monitor;
    final BlockMerger owner;

    CancellationCheck(BlockMerger owner, CancelToken monitor) {
        this.owner = owner;
        this.monitor = monitor;
    }

    @Override
    public void check() throws CancelledException2 {
        if (this.monitor.isCancelled()) {
            // Propagates as an abort; BlockMerger.run swallows compute exceptions.
            throw new CancelledException2();
        }
    }
}
