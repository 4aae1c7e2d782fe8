package talvatra;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ProgressEvent;
import org.apache.subversion.javahl.callback.ProgressCallback;

/**
 * Calls {@code ISVNRemote#cancelOperation()} whenever there is progress and the {@link CancelToken}
 * associated with the current {@link RemoteSession} indicates cancellation, then forwards the progress
 * to the session's own callback.
 */
class CancelAwareProgressCallback implements ProgressCallback {

  final RemoteSession session;

  CancelAwareProgressCallback(RemoteSession session) {
    this.session = session;
  }

  @Override
  public void onProgress(ProgressEvent event) {
    // Cancellation is only noticed when progress arrives. An operation that reports no progress is
    // never cancelled here.
    if (session.cancelChecker != null && session.cancelChecker.isCancelled()) {
      try {
        session.remote.cancelOperation();
      } catch (ClientException e) {
        // onProgress cannot throw checked exceptions, so the failure is wrapped.
        throw new RuntimeException(e);
      }
    }
    // Forwarding happens even after cancellation was requested.
    if (session.progressCallback != null) {
      session.progressCallback.onProgress(event);
    }
  }
}
