/*
 * Forwards byte progress for a fixed path list to a listener with false as the third argument;
 * finish does nothing, so cancellation is never checked here.
 */
package talvatra;

import java.util.List;

final class ProgressCallbackNoCancel implements ProgressListener {
    final TransactionRefreshListener listener;
    final List paths;

    ProgressCallbackNoCancel(TransactionRefreshListener listener, List paths) {
        this.listener = listener;
        this.paths = paths;
    }

    @Override
    public void update(long bytes, double rate, Activity activity) {
        this.listener.onProgress(paths, new Long(bytes), false);
    }

    @Override
    public void finish() {
    }
}
