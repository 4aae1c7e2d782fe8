/*
 * Restores the stored name case of each listed file through CaseSensitiveRenamer, reporting
 * progress per file, and marks each parent through the rescan listener. It returns null, so no EDT
 * follow-up is handed back.
 */
package talvatra;

import java.util.List;

public final class UndoCaseChangeOperation implements CommandExecutor {
	private final List changedFiles;

	public UndoCaseChangeOperation(final List changedFiles) {
		this.changedFiles = changedFiles;
	}

	@Override
	public EdtRunnable execute(final Context contextTypes, final ResultHandler2 resultHandler,
			final RescanListener changeListener,
			final CommandRequest executionState, final CancelToken cancelToken) {
		DebugLog.log("Undoing case change of " + changedFiles);

		for (final ProgressIterator i = new ProgressIterator(changedFiles,
				executionState, CaseFixMessages.getFixingTitleFormat()); i
				.hasNext();) {
			final LocalRoot file = i.nextWithProgress();

			CaseSensitiveRenamer.restorePristine(file, contextTypes);

			// The parent is marked because renaming a file alters the entries of its directory.
			changeListener.markImmediates(file.getParent(true));
		}

		return null;
	}
}
