/*
 * Log action that opens one selected entry's file at that entry's revision. It applies only when
 * the selection is inactive and listEntries(true, false, false) yields exactly one entry. execute
 * builds an OpenRevisionFileTask from that entry, the selection's client context and the log
 * host's cache and messages, and hands it to the sink rather than running it.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class MergeInfoAction extends ActionBase<LogSelection>
{
	private final ContextConsumer sink;
	private final DialogDisplayer host;

	public static MergeInfoAction create( @NotNull LogSelection selection, ContextConsumer sink, DialogDisplayer host )
	{
		LogOperationContext context = selection.getRepositoryContext();
		// Null unless the log fetcher reports expired.
		return !context.getLogFetcher().isExpired() ? null : new MergeInfoAction( selection, sink, host );
	}

	private MergeInfoAction( @NotNull LogSelection selection, ContextConsumer sink, DialogDisplayer host )
	{
		super( selection );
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

		// Uses a narrower listing than the revert and submit actions, which also pass true as the
		// second flag.
		List entries = selection.listEntries( true, false, false );
		return entries.size() == 1;
	}

	@Override
	protected void execute( @NotNull LogSelection selection )
	{
		LogOperationContext context = selection.getRepositoryContext();

		List entries = selection.listEntries( true, false, false );
		Log2.assertTrue( entries.size() == 1 );
		LogItem entry = (LogItem)entries.get( 0 );

		LogHost logHost = context.getHost();
		RepoUrl entryPath = entry.getPath();
		ClientContext clientContext = selection.getTarget();

		OpenRevisionFileTask mergeInfoTask = new OpenRevisionFileTask( RepositoryTarget.ofRevision( entryPath, entry.getDate().getRevision() ), clientContext, host,
				logHost.getRepositoryCache(), logHost.getMessages(), context.getClientFactory() );
		sink.accept( mergeInfoTask );
	}

	@Override
	protected boolean isEnabled( @NotNull LogSelection selection )
	{
		return this.isApplicable( selection );
	}
}
