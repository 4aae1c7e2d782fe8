/*
 * Commit callback that appends each reported revision number, boxed as a Long, to the shared list.
 * commitPropertyChange reads index 0 of that list after commit returns.
 */
package talvatra;

import java.util.List;

import org.apache.subversion.javahl.CommitInfo;
import org.apache.subversion.javahl.callback.CommitCallback;
import org.jetbrains.annotations.NotNull;

class RevisionCollector implements CommitCallback {

	final List revisions;


	final ApplyPropertiesOperation owner;

	RevisionCollector(ApplyPropertiesOperation operation, List revisions) {
		this.owner = operation;
		this.revisions = revisions;
	}

	public void commitInfo(@NotNull CommitInfo commitInfo) {
		this.revisions.add(Long.valueOf(commitInfo.getRevision()));
	}
}
