/*
 * Adapts the job's CancelToken to the compute check: check throws ComputeCancelledException once
 * the token reports cancellation and otherwise returns.
 */
package talvatra;

class CancellationCheck implements ComputeCancellationCheck {
    final CancelToken monitor;
    final BlockMerger owner;

    CancellationCheck(BlockMerger owner, CancelToken monitor) {
        this.owner = owner;
        this.monitor = monitor;
    }

    @Override
    public void check() throws ComputeCancelledException {
        if (this.monitor.isCancelled()) {
            throw new ComputeCancelledException();
        }
    }
}
