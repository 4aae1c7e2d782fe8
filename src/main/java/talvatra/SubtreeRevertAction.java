/*
 * Log action that loads a revision graph for one selected entry. Its applicability follows the
 * same rules as RecursiveRevertAction. execute merges the highlighted and plain listings into one
 * entry, works out whether a subtree was highlighted and whether the end path encloses the entry,
 * then calls GraphLoadAction.load with a SubtreeResultCallback that later builds the graph through
 * this action's sink and host.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class SubtreeRevertAction extends ActionBase<LogSelection>
{
	private final boolean recursive;
	/**
	 * Package-private so SubtreeResultCallback can reach the sink and host.
	 */
	final ContextConsumer sink;
	final DialogDisplayer host;

	public static SubtreeRevertAction create( boolean recursive, @NotNull LogSelection selection, ContextConsumer sink, DialogDisplayer host )
	{
		LogOperationContext context = selection.getRepositoryContext();
		return !context.getLogFetcher().isExpired() ? null : new SubtreeRevertAction( recursive, selection, sink, host );
	}

	private SubtreeRevertAction( boolean recursive, @NotNull LogSelection selection, ContextConsumer sink, DialogDisplayer host )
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

		if ( !allowSubtreeRevision && selection.listEntries( false ).size() > 0 )
		{
			return false;
		}

		return selection.listEntries( true, true, false ).size() == 1;
	}

	@Override
	protected boolean isEnabled( @NotNull LogSelection selection )
	{
		return this.isApplicable( selection );
	}

	@Override
	protected void execute( @NotNull LogSelection selection )
	{
		List highlightedEntries = selection.listEntries( true, false, false );
		List entries = selection.listEntries( false, true, false );
		ArrayList selectedEntries = new ArrayList();
		selectedEntries.addAll( highlightedEntries );
		selectedEntries.addAll( entries );
		// The two listings are combined and must hold exactly one entry in total, so the assertion
		// trips if both contribute an entry or both are empty.
		Log2.assertTrue( selectedEntries.size() == 1 );
		LogItem entry = (LogItem)selectedEntries.get( 0 );

		RepoUrl pathInfo = entry.getPath();
		LogTarget pathState = selection.findEntryState( entry );
		LogOperationContext context = selection.getRepositoryContext();

		boolean onlySubtreeSelected = highlightedEntries.size() > 0;
		RepoUrl endPathWithoutTagsAndBranches = pathState.getEndPath();
		// Example: if the end path contains the entry path, it becomes the expected URL handed to
		// the callback; otherwise null is passed.
		RepoUrl baseSubtreeUrl = endPathWithoutTagsAndBranches.contains( pathInfo ) ? endPathWithoutTagsAndBranches : null;

		SubtreeResultCallback callback = new SubtreeResultCallback( this, selection, entry, onlySubtreeSelected, context, pathState, pathInfo, baseSubtreeUrl );
		// The first argument is true only when nothing is highlighted.
		GraphLoadAction.load( !onlySubtreeSelected, pathInfo, context, pathState.getHeadPath(), callback, this.host );
	}
}
