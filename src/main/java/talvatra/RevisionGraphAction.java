/*
 * Command that offers a revision graph for a single selected item and, when run, hands a
 * RevisionGraphTask to the session's completion handler. register adds it only when the context's
 * features are enabled.
 */
package talvatra;

import java.io.File;

public final class RevisionGraphAction implements Command {
	final GraphContext context;

	public static void register(CommandServer2 server, GraphContext context) {
		if (!context.getFeatures().isEnabled()) {
			return;
		}

		server.registerCommand("revision-graph", new RevisionGraphAction(context), Messages.withEllipsis("Revision Graph"), "Query");
	}

	private RevisionGraphAction(GraphContext context) {
		this.context = context;
	}

	@Override
	public ExecutionMode getState(FileStatusCache statusCache) {
		// Returns NO when there are no roots, no single file, or any root whose state fails the
		// match against the job's excluded paths and items.
		if (statusCache.getRoots().isEmpty()) {
			return ExecutionMode.NO;
		}
		if (statusCache.getSingleFile() == null) {
			return ExecutionMode.NO;
		}
		for (File root : statusCache.getRoots()) {
			if (!statusCache.getFileState(root).matches(RevisionGraphJob.EXCLUDED_PATHS, RevisionGraphJob.EXCLUDED_ITEMS)) {
				return ExecutionMode.NO;
			}
		}
		return ExecutionMode.DEFAULT;
	}

	@Override
	public void execute(FileStatusCache statusCache, CommandSession2 session, Finisher finisher, Project project, Logger2 logger) {
		session.getCompletionHandler().accept(new RevisionGraphTask(this, session.createTaskView(), session.getCommandBridge(), statusCache, session, logger));
	}
}
