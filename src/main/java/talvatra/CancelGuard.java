/*
 * Notify listener that throws CancelledException when the adapter reports an operation finished
 * and the token has been cancelled.
 */
package talvatra;

import lombok.SneakyThrows;

final class CancelGuard extends NoOpNotifyListener {
    final CancelToken cancelToken;

    CancelGuard(CancelToken cancelToken) {
        this.cancelToken = cancelToken;
    }

    @SneakyThrows
    @Override
    public void onFinished() {
        if (cancelToken.isCancelled())
            throw new CancelledException();
    }
}
