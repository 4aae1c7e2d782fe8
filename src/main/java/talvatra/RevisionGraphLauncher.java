/*
 * Starts a revision graph from a log selection. GraphLoadAction computes the module root, and a
 * GraphRequestHandler turns its answer into a builder for the sink.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

public final class RevisionGraphLauncher {
	final LogOperationContext graphContext;
	final ContextConsumer sink;

	public RevisionGraphLauncher(LogOperationContext graphContext, ContextConsumer sink) {
		this.graphContext = graphContext;
		this.sink = sink;
	}

	public void showGraph(LogTarget target, boolean reportChildren, Defaults defaults, DialogDisplayer errorHandler) {
		// Must run on the SWT thread.
		SwtThreads.checkSwtThread();
		ValueCallback handler;
		final CopyFrom repository = target.getRepository();
		final RepoUrl rootLocation = repository.getUrl();
		final RepoUrl contextRootLocation = target.getEndPath();
		// The end path is kept as the context root only when it lies under the repository URL;
		// otherwise null.
		final RepoUrl contextRootLocationCopy = contextRootLocation.isUnder(rootLocation) ? contextRootLocation : null;
		handler = new GraphRequestHandler(this, reportChildren, target, defaults, repository, contextRootLocationCopy, errorHandler);
		GraphLoadAction.load(!reportChildren, rootLocation, graphContext, target.getHeadPath(), handler, errorHandler);
	}
}
