/*
 * Callback that turns a computed module root and history flag into a GraphBuilder and passes it to
 * the launcher's sink. consume only casts its argument to AuthnResult and delegates to
 * handleResult.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class GraphRequestHandler implements ValueCallback {
	final RevisionGraphLauncher owner;
	final boolean reportChildren;
	final LogTarget selection;
	final Defaults context;
	final CopyFrom range;
	final RepoUrl rootLocation;
	final DialogDisplayer target;

	GraphRequestHandler(RevisionGraphLauncher owner, boolean reportChildren, LogTarget selection, Defaults context, CopyFrom range, RepoUrl rootLocation, DialogDisplayer target) {
		this.owner = owner;
		this.reportChildren = reportChildren;
		this.selection = selection;
		this.context = context;
		this.range = range;
		this.rootLocation = rootLocation;
		this.target = target;
	}

	public void handleResult(@NotNull AuthnResult result) {
		RepoUrl moduleRoot = (RepoUrl) result.getUrl();
		// The result carries the module root URL and a Boolean flag.
		boolean invalidHistory = ((Boolean) result.getFlag()).booleanValue();
		RevisionGraphFactory graphOptions = new RevisionGraphFactory(reportChildren, owner.graphContext.getHost().getOptions3(), null);
		RepoUrl headUrl = this.selection.getEndPath();

		SvnSession resolver = SvnSession.createFromSource(owner.graphContext.getFilter().getOutput(), context, owner.graphContext.getProvider().getEventBus());
		RepositoryTarget repositoryTarget = RepositoryTarget.of(range.getUrl(), range.getRevision());
		// Arguments are positional: moduleRoot fills moduleUrl, rootLocation fills contextRoot,
		// headUrl fills rootLocation, and invalidHistory fills reportChildren.
		GraphBuilder builder = new GraphBuilder(repositoryTarget, moduleRoot, rootLocation, headUrl, invalidHistory, graphOptions, owner.graphContext, resolver, target);
		owner.sink.accept(builder);
	}

	@Override
    public void consume(@NotNull Object o) {
        handleResult((AuthnResult) o);
    }
}
