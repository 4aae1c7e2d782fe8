/*
 * Event-thread stage of the revision graph command, holding what RevisionGraphTask gathered.
 * runInEdt starts the module-root lookup, whose callback returns through onComputed. onComputed
 * then runs a RevisionGraphJob in the task's session.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class RevisionGraphResult implements EdtRunnable {
	final RevisionGraphTask task;
	final boolean reportChildren;
	final CopyFrom range;
	final LogOperationContext graphContext;
	final RepoUrl rootLocation;
	final List revisions;

	RevisionGraphResult(RevisionGraphTask task, boolean reportChildren, CopyFrom range, LogOperationContext graphContext, RepoUrl rootLocation, List revisions) {
		this.task = task;
		this.reportChildren = reportChildren;
		this.range = range;
		this.graphContext = graphContext;
		this.rootLocation = rootLocation;
		this.revisions = revisions;
	}

	@Override
	public void runInEdt(@NotNull DialogDisplayer errorHandler) {
		GraphLoadAction.load(
			reportChildren,
			range.getUrl(), graphContext, rootLocation,
			new RevisionGraphResultHandler(this, errorHandler),
			errorHandler);
	}

	final void onComputed(AuthnResult result, DialogDisplayer errorHandler) {
		RepoUrl moduleRoot = (RepoUrl) result.getUrl();
		boolean invalidHistory = ((Boolean) result.getFlag()).booleanValue();

		// revisions must be non-empty; its first element, cast to ChangeTarget, supplies the local
		// location.
		LocalRoot file = ((ChangeTarget) revisions.get(0)).getLocation();
		// The factory gets the inverse of reportChildren, while runInEdt passes reportChildren
		// unchanged to the load.
		RevisionGraphFactory graphOptions = new RevisionGraphFactory(!reportChildren, graphContext.getHost().getOptions3(), file);
		final RevisionGraphJob operation = new RevisionGraphJob(RepositoryTarget.fromPathAtRevision(range), file, moduleRoot, invalidHistory, graphOptions, errorHandler, graphContext);
		task.session.execute(new OperationCommand(operation), RunContext.of("Revision Graph"));
	}
}
