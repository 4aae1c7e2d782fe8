/*
 * Receives javahl notifications, drops some kinds, requires absolute paths and passes the rest to
 * a ClientNotifyListener, then runs the cancellation check. A SubversionException thrown by the
 * listener is logged rather than propagated, so one failing notification does not end the
 * handling.
 */
package talvatra;

import java.io.File;

import org.apache.subversion.javahl.ClientNotifyInformation;
import org.apache.subversion.javahl.ClientNotifyInformation.Action;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.callback.ClientNotifyCallback;

class ClientNotifyHandler implements ClientNotifyCallback {

	final ClientNotifyListener listener;
	final ISVNClient client;

	final SvnClientAdapter owner;

	ClientNotifyHandler(SvnClientAdapter adapter, ClientNotifyListener listener, ISVNClient client) {
		owner = adapter;
		this.listener = listener;
		this.client = client;
	}

	public void onNotify(ClientNotifyInformation javahlInfo) {
		if (SvnClientAdapter.log.isDebugEnabled()) {
			SvnClientAdapter.log.debug("onNotify [" + javahlInfo.getKind()
					+ "] " + javahlInfo.getPath() + " ("
					+ javahlInfo.getAction() + ")");
		}
        final ClientNotifyInformation.Action action = javahlInfo.getAction();
		// These three actions are dropped before the path check, and they also skip the
		// cancellation check at the end.
		if (action == ClientNotifyInformation.Action.commit_finalizing
				|| action == ClientNotifyInformation.Action.blame_revision
				|| action == ClientNotifyInformation.Action.failed_forbidden_by_server) {
			return;
		}

		File file = new File(javahlInfo.getPath());
		if (!file.isAbsolute()) {
			// Relative paths are tolerated only for skip and url_redirect, which are logged and
			// dropped. Any other action with a relative path throws LayoutConflictException naming
			// the action.
			if (action == ClientNotifyInformation.Action.skip || action == ClientNotifyInformation.Action.url_redirect) {
				SvnClientAdapter.log.warn("Ignoring '" + action
						+ "' event with relative path '" + javahlInfo.getPath()
						+ "'");
				return;
			}
			throw new LayoutConflictException(action.toString());
		}

		try {
			listener.onNotify(javahlInfo);
		} catch (SubversionException e) {
			SvnClientAdapter.log.error("Error in event handling", e);
		}

		// Runs only for notifications that passed the filters above.
		SvnClientAdapter.cancelIfRequested(client, listener);
	}

}
