/*
 * Callback that turns the value passed to consume into a GraphBuilder and hands it to the owning
 * action's sink. The result pair carries the chosen path and a recursive flag. The captured entry,
 * state, base and expected URLs supply the other inputs, and owner.host and owner.sink are read
 * from the package-private fields of SubtreeRevertAction.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class SubtreeResultCallback implements ValueCallback
{
	final LogSelection node;
	final LogItem change;
	final boolean hadChildren;
	final LogOperationContext context;
	final LogTarget target;
	final RepoUrl base;
	final RepoUrl expected;
	final SubtreeRevertAction owner;

	SubtreeResultCallback( SubtreeRevertAction action, LogSelection node, LogItem change, boolean hadChildren, LogOperationContext context, LogTarget target, RepoUrl base, RepoUrl expected )
	{
		this.owner = action;
		this.node = node;
		this.change = change;
		this.hadChildren = hadChildren;
		this.context = context;
		this.target = target;
		this.base = base;
		this.expected = expected;
	}

	@Override
	public void consume( @NotNull Object result )
	{
		// The result must be an AuthnResult whose first item is a RepoUrl and whose second is a
		// Boolean. Other types throw ClassCastException, and a null Boolean throws on unboxing.
		AuthnResult authnResult = (AuthnResult)result;
		RepoUrl entryPath = (RepoUrl)authnResult.getFirst();
		boolean recursive = ( (Boolean)authnResult.getSecond() ).booleanValue();

		PathRevision pathInfo = node.findEntryInfo( change );
		RevisionGraphFactory loadOptions = new RevisionGraphFactory( hadChildren, context.getHost().getOptions3(), pathInfo != null ? pathInfo.getLocation() : null );

		Long head = new Long( LogAnchor.getRevisionNumber( change ) );
		RepoUrl endPath = target.getEndPath();
		ClientContext2 context2 = node.getTarget();
		// The graph is anchored at base, at the entry's revision number, with the state's end path
		// as its end.
		RepositoryTarget repositoryTarget = RepositoryTarget.ofRevision( this.base, head );

		GraphBuilder allocator = new GraphBuilder( repositoryTarget, entryPath, this.expected, endPath, recursive, loadOptions, this.context, context2, owner.host );

		owner.sink.accept( allocator );
	}
}
