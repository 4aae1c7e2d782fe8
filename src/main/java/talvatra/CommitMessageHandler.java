/*
 * Supplies the commit message by recording the set of items to commit in the operation's
 * logHandler, then returning the wrapped callback's message after LogFlags.normalize.
 */
package talvatra;

import java.util.Set;

import org.apache.subversion.javahl.callback.CommitMessageCallback;

class CommitMessageHandler implements CommitMessageCallback {

	final CommitOperation parent;

	CommitMessageHandler(CommitOperation operation) {
		parent = operation;
	}

	@Override
	public String getLogMessage(Set set) {
		parent.logHandler.setValue(set);
		return LogFlags.normalize(parent.messageCallback.getLogMessage(set));
	}

}
