/*
 * Progress callback that ignores the event's contents and uses each progress report only as a
 * point at which to run the cancellation check for its client and listener.
 */
package talvatra;

import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.ProgressEvent;
import org.apache.subversion.javahl.callback.ProgressCallback;

class ClientProgressHandler implements ProgressCallback {

	final ISVNClient client;
	final ClientNotifyListener listener;
	final SvnClientAdapter owner;

	ClientProgressHandler(SvnClientAdapter adapter, ISVNClient client,
			ClientNotifyListener listener) {
		owner = adapter;
		this.client = client;
		this.listener = listener;
	}

	@Override
	public void onProgress(ProgressEvent event) {
		SvnClientAdapter.cancelIfRequested(client, listener);
	}

}
