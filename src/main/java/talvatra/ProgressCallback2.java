package talvatra;

import lombok.SneakyThrows;

class ProgressCallback2 implements ProgressListener {
    final RefreshListener7 listener;
    final ProgressCallback3 cancelCheck;
    final RefreshTask2 owner;

    ProgressCallback2(RefreshTask2 owner, RefreshListener7 listener, ProgressCallback3 cancelCheck) {
        this.owner = owner;
        this.listener = listener;
        this.cancelCheck = cancelCheck;
    }

    @Override
    public void update(long bytes, double rate, Activity activity) {
        // Update progress is reported with updating set to true, unlike the log fetch.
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
