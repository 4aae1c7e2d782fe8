/*
 * Log handler that follows a URL's history backwards, through copy sources, to the revision where
 * it was added. currentRange narrows entry by entry. Once finished is set, later entries are
 * ignored and getResult returns the range; before that it returns null. failed marks a copy source
 * for which moduleRoot.isUnder is false.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class OriginFinder implements LogEntryHandler {
	private final RepoUrl contextRoot;
	private final RepoUrl moduleRoot;

	private CopyFrom currentRange;
	private boolean finished;
	private boolean failed;

	public OriginFinder(@NotNull RepoUrl startUrl, @NotNull RepoUrl contextRoot, @NotNull RepoUrl moduleRoot) {
		this.contextRoot = contextRoot;
		this.moduleRoot = moduleRoot;

		if (!moduleRoot.isUnder(startUrl)) {
			throw new BugException(moduleRoot + "\n" + startUrl);
		}

		// Long.MAX_VALUE means no entry has been seen yet. Entries must then arrive in
		// non-increasing revision order, as the assertion checks.
		currentRange = new CopyFrom(startUrl, Long.MAX_VALUE);
	}

	@Override
	public void handle(LogEntry entry) {
		LogEntry3 copy = new LogEntry3(entry, contextRoot);
		long revision = copy.getRevision();

		if (finished) {
			return;
		}

		Log2.assertTrue(currentRange.getRevision() == Long.MAX_VALUE || revision <= currentRange.getRevision());

		// No further revisions.
		if (revision == 0) {
			// Reaching revision 0 ends the search at contextRoot, not at the URL being followed.
			currentRange = new CopyFrom(contextRoot, 0);
			finished = true;
			return;
		}

		ChangedPath changedPath = null;
		for (ChangedPath path : (java.util.List<ChangedPath>) copy.getChangedPaths()) {
			if (path.getPath().equals(currentRange.getUrl())) {
				changedPath = path;
				break;
			}
		}

		if (changedPath != null) {
			ChangeAction2 action = changedPath.getAction();

			// The path originates in this revision
			if ((action == ChangeAction2.ADDED || action == ChangeAction2.DELETED) && changedPath.getCopyInfo() == null) {
				currentRange = new CopyFrom(currentRange.getUrl(), revision);
				finished = true;
				return;
			}
		}

		// Looks up the copy source of the followed URL in this entry.
		CopyFrom possibleCurrentRange = new CopyPathResolver(copy).findCopyInfo(currentRange.getUrl());

		// It was not changed - so we can not switch our reference but use the old one
		if (possibleCurrentRange == null) {
			// If we already had a possible copy-/move-from ref, ...
			if (changedPath != null && revision < currentRange.getRevision()) {
				// ... update its revision number!
				currentRange = new CopyFrom(currentRange.getUrl(), revision);
			}
			// The reference still may be accurate.
			return;
		}

		// A copy source outside the module root stops the search as failed, pinning the current
		// URL at this revision.
		if (!moduleRoot.isUnder(possibleCurrentRange.getUrl())) {
			finished = true;
			failed = true;

			currentRange = new CopyFrom(currentRange.getUrl(), revision);
			return;
		}

		// Follows the copy, continuing with the source URL and revision.
		currentRange = possibleCurrentRange;
	}

	public CopyFrom getResult() {
		if (!finished) {
			return null;
		}

		return currentRange;
	}

	public boolean isFailed() {
		return failed;
	}
}
