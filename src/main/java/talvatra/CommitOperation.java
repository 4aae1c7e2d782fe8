/*
 * Holds the arguments of a commit and runs it through javahl. Two ObjectHolders carry results out
 * of the commit callbacks. logHandler receives the item set when the message is requested, and
 * logMessageHandler receives the CommitInfo, so both are read after execute returns. Only the
 * commit-info callback goes through owner.wrapProxy; the message callback is passed as it is.
 */
package talvatra;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.callback.CommitCallback;
import org.apache.subversion.javahl.callback.CommitMessageCallback;

class CommitOperation implements ClientOperation {

	final ObjectHolder logMessageHandler;
	final Set pathsToCommit;
	final Depth3 depth;
	final boolean keepLocks;
	final boolean keepChangelists;
	final Collection changelists;
	final Map revisionProperties;
	final ObjectHolder logHandler;
	final CommitMessageCallback messageCallback;

	final SvnClientAdapter owner;

	CommitOperation(SvnClientAdapter adapter,
			final ObjectHolder logMessageHandler, Set pathsToCommit,
			Depth3 depth, boolean keepLocks, boolean keepChangelists,
			Collection changelists, Map revisionProperties,
			ObjectHolder logHandler, CommitMessageCallback messageCallback) {
		owner = adapter;
		this.logMessageHandler = logMessageHandler;
		this.pathsToCommit = pathsToCommit;
		this.depth = depth;
		this.keepLocks = keepLocks;
		this.keepChangelists = keepChangelists;
		this.changelists = changelists;
		this.revisionProperties = revisionProperties;
		this.logHandler = logHandler;
		this.messageCallback = messageCallback;
	}

	@Override
	public Void execute(ISVNClient client, ClientNotifyListener target) throws ClientException {
		CommitInfoHandler handler = new CommitInfoHandler(this);
		// Wrapped per call with that call's client and listener.
		CommitCallback wrappedHandler = (CommitCallback) owner.wrapProxy(
				CommitCallback.class, handler, client, target);
		// The path set and the depth are converted to javahl types at call time.
		client.commit(SvnClientAdapter.toFileSet(pathsToCommit), DepthFormatter
				.toJavahl(depth), keepLocks, keepChangelists, changelists,
				revisionProperties, new CommitMessageHandler(this),
				wrappedHandler);
		return null;
	}

}
