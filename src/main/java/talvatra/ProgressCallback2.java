/*
 * Forwards byte progress for the owner's paths to a listener, always flagged true. On finish it
 * throws CancelledException if the token reports cancellation, so a cancelled run ends with an
 * exception instead of returning normally.
 */
package talvatra;

import lombok.SneakyThrows;

class ProgressCallback2 implements ProgressListener {
    final TransactionRefreshListener listener;
    final CancelToken cancelCheck;
    final LogCacheRefreshTask owner;

    ProgressCallback2(LogCacheRefreshTask owner, TransactionRefreshListener listener, CancelToken cancelCheck) {
        this.owner = owner;
        this.listener = listener;
        this.cancelCheck = cancelCheck;
    }

    @Override
    public void update(long bytes, double rate, Activity activity) {
        // The byte count is boxed; the true third argument is what sets this apart from
        // ProgressCallbackNoCancel, which passes false.
        this.listener.onProgress(this.owner.paths, new Long(bytes), true);
    }

    // Aborts the running operation once cancellation was requested
    @SneakyThrows
    @Override
    public void finish() {
        if (this.cancelCheck.isCancelled()) {
            throw new CancelledException();
        }
    }
}
