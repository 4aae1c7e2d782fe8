/*
 * Log action that loads the log for one selected entry between a start path derived from the
 * branch layout and an end path from the entry's state. isApplicable requires an inactive
 * selection and exactly one entry, and when not recursive also an empty listEntries(false).
 * execute resolves the paths, builds a revision filter from whether highlighted entries exist and
 * from the entry's known location, and hands a LogLoadTask to the sink.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RecursiveRevertAction extends ActionBase<LogSelection>
{
	private final boolean recursive;
	private final ContextConsumer sink;
	private final DialogDisplayer host;

	public static RecursiveRevertAction create( boolean recursive, @NotNull LogSelection selection, ContextConsumer sink, DialogDisplayer host )
	{
		LogOperationContext context = selection.getRepositoryContext();
		return !context.getLogFetcher().isExpired() ? null : new RecursiveRevertAction( recursive, selection, sink, host );
	}

	private RecursiveRevertAction( boolean recursive, @NotNull LogSelection selection, ContextConsumer sink, DialogDisplayer host )
	{
		super( selection );

		this.recursive = recursive;
		this.sink = sink;
		this.host = host;

		updateState();
	}

	@Override
	protected boolean isApplicable( @NotNull LogSelection selection )
	{
		if ( selection.isEnabled() )
		{
			return false;
		}

		boolean allowSubtreeRevision = recursive;

		// Non-recursive instances refuse any selection where listEntries(false) is non-empty;
		// recursive instances skip this check.
		if ( !allowSubtreeRevision && selection.listEntries( false ).size() > 0 )
		{
			return false;
		}

		return selection.listEntries( true, true, false ).size() == 1;
	}

	@Override
	protected boolean isEnabled( @NotNull LogSelection selection )
	{
		return isApplicable( selection );
	}

	@Override
	protected void execute( @NotNull LogSelection selection )
	{
		LogOperationContext context = selection.getRepositoryContext();

		List entries = selection.listEntries( true, true, false );
		Log2.assertTrue( entries.size() == 1 );
		LogItem entry = (LogItem)entries.get( 0 );

		// True when listEntries(true, false, false) is non-empty. Together with the entry's known
		// location, or null, it configures the RevisionFilterFactory.
		boolean onlySubtreeSelected = selection.listEntries( true, false, false ).size() > 0;

		PathRevision pathInfo = selection.findEntryInfo( entry );
		LocalRoot baseSubtreeUrl = pathInfo != null ? pathInfo.getLocation() : null;

		RevisionFilterFactory filterFactory = new RevisionFilterFactory( onlySubtreeSelected, baseSubtreeUrl );

		RepoUrl extendedEntryPath = entry.getPath();
		LogTarget pathState = selection.findEntryState( entry );
		TagBranchLayout branchLayout = context.getRootLocation().findLayout( extendedEntryPath, true );
		RepoUrl startPath = resolveTarget( extendedEntryPath, pathState, branchLayout );
		// The state's end path is kept only when it contains the resolved start path. Otherwise
		// the load runs from and to the start path alone.
		RepoUrl endPath = pathState.getEndPath().contains( startPath ) ? pathState.getEndPath() : startPath;

		// The boolean argument is true unless the entry marks its path as deleted.
		LogLoadTask loadTask = new LogLoadTask( RepositoryTarget.of( extendedEntryPath, new Long( LogAnchor.getRevisionNumber( entry ) ) ), startPath, endPath, !LogAnchor.isPathDeleted( entry ), context, filterFactory, selection.getTarget(), host );
		sink.accept( loadTask );
	}

	private RepoUrl resolveTarget( RepoUrl extendedEntryPath, LogTarget pathState, TagBranchLayout branchLayout )
	{
		// Falls back to the state's head path whenever no mapping is possible: no layout, no
		// matcher, an entry path outside any branch location, or a null resolve result. Otherwise
		// the state's start path is re-expressed in the branch location of the entry path.
		BranchLayout matcher = branchLayout != null ? branchLayout.getMatcher() : null;
		if ( matcher == null )
		{
			return pathState.getHeadPath();
		}

		BranchLocation location = matcher.locate( extendedEntryPath );
		if ( location == null )
		{
			return pathState.getHeadPath();
		}

		RepoUrl result = matcher.resolve( BranchLayout.fromLocation( location ), pathState.getStartPath() );
		return result != null ? result : pathState.getHeadPath();
	}
}
