/*
 * Passes on only the log entries whose revisions appear in a shared list, consuming that list from
 * its end as matches arrive. The filter is finished once the list is empty.
 */
package talvatra;

import java.util.LinkedList;

class RevisionQueueFilter implements LogFilter {

	private final SelectiveLogHandler sink;
	private final LinkedList pendingRevisions;

	public RevisionQueueFilter(SelectiveLogHandler sink, LinkedList pendingRevisions) {
		this.sink = sink;
		this.pendingRevisions = pendingRevisions;
	}

	@Override
	public boolean isFinished() {
		return this.pendingRevisions.isEmpty();
	}

	@Override
	public boolean accept(CachedLogEntry cachedLogEntry, MergeInfoData mergeInfoData) {
		if (this.pendingRevisions.isEmpty()) {
			return false;
		}

		// The tail is the next wanted revision. An entry below it is skipped, an equal one is sent
		// on and removed, and one above it fails the assertion.
		long revision = ((Long) this.pendingRevisions.getLast()).longValue();
		long entryRevision = cachedLogEntry.getRevision();

		Log2.assertTrue(revision >= entryRevision);

		if (revision != entryRevision) {
			return false;
		}

		this.sink.accept(cachedLogEntry);
		this.pendingRevisions.removeLast();

		return true;
	}

}
