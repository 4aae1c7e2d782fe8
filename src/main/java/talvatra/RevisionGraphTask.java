/*
 * Background first stage of the revision graph command. It resolves the single selected file's
 * repository location and URL and builds a LogOperationContext from the session and the action's
 * context. It then returns a RevisionGraphResult, which continues on the event thread.
 */
package talvatra;

import java.io.File;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.Nullable;

class RevisionGraphTask extends SubversionTask {
	final RevisionGraphAction action;
	final FileStatusCache statusCache;
	final CommandSession2 session;
	final Logger2 logger;

	RevisionGraphTask(RevisionGraphAction action, ClientContext2 context, DialogDisplayer errorHandler, FileStatusCache statusCache, CommandSession2 session, Logger2 logger) {
		super(context, errorHandler);
		this.action = action;
		this.statusCache = statusCache;
		this.session = session;
		this.logger = logger;
	}

	@Override
	@Nullable
	protected EdtRunnable execute(Context r, CommandRequest c, CancelToken p) {
		final RepoUrl rootLocation;
		File file = statusCache.getSingleFile();
		final CopyFrom repository = PathResolver2.resolveCopyFrom(file, r);
		try {
			// A URL lookup failure is reported to the session, and null is returned, so no
			// follow-up stage runs.
			rootLocation = PathResolver2.resolveUrl(file, r);
		} catch (SubversionException e) {
			session.reportFailure("Revision Graph", e, logger, session.getCommandBridge());
			return null;
		}
		final LogOperationContext graphContext = LogOperationContext.create(
			session,
			action.context.getRepositoryInfo(),
			session,
			session.getEventSink(),
			session.createDispatch(session),
			session.getWorkspace(),
			action.context.getTaskRunner(),
			session, action.context.getMessageEditorFactory(), action.context.getApplicationContext(), action.context.getSettings().getSettings(), action.context.getPreferences());
		// reportChildren is the cache's isFileOnly flag.
		boolean reportChildren = statusCache.isFileOnly();

		// Statuses for the current view become the revisions list, whose first element later
		// provides the file location.
		List files = statusCache.collectStatuses(session.getCurrentView());
		return new RevisionGraphResult(this, reportChildren, repository, graphContext, rootLocation, files);
	}
}
