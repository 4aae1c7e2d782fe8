/*
 * Commit callback that stores the CommitInfo reported by javahl in the owning operation's
 * logMessageHandler holder, where it can be read after the commit.
 */
package talvatra;

import org.apache.subversion.javahl.CommitInfo;
import org.apache.subversion.javahl.callback.CommitCallback;

class CommitInfoHandler implements CommitCallback {

	final CommitOperation parent;

	CommitInfoHandler(CommitOperation operation) {
		parent = operation;
	}

	public void commitInfo(CommitInfo info) {
		parent.logMessageHandler.setValue(info);
	}

}
