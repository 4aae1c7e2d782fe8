/*
 * Log action that offers a merge for one selected log entry whose recorded revision path differs
 * from its own path. isApplicable requires an inactive filter, an inactive selection, exactly one
 * listed entry and a non-null findChange result. execute repeats the same lookup and passes a
 * CopyFrom of the entry's path and revision, plus a ChangeConsumer callback, to
 * MergeRevisionCommand.confirmMerge.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ChangeSubmitAction extends ActionBase<LogSelection>
{
	private final DialogDisplayer host;
	private final SwitchableComponent filter;

	public static ChangeSubmitAction create( @NotNull final LogSelection selection, final SwitchableComponent filter, final DialogDisplayer host )
	{
		LogOperationContext context = selection.getRepositoryContext();
		// Returns null while the log fetcher is not expired, so in that state callers get no
		// action at all rather than a disabled one.
		return !context.getLogFetcher().isExpired() ? null : new ChangeSubmitAction( selection, filter, host );
	}

	private ChangeSubmitAction( @NotNull final LogSelection selection, final SwitchableComponent filter, @NotNull final DialogDisplayer host )
	{
		super( selection );

		this.host = host;
		this.filter = filter;

		updateState();
	}

	@Override
	protected boolean isApplicable( @NotNull final LogSelection selection )
	{
		if ( this.filter != null && this.filter.isEnabled() )
		{
			return false;
		}

		if ( selection.isEnabled() )
		{
			return false;
		}

		List entries = selection.listEntries( true, true, false );
		return entries.size() == 1 && this.findChange( (LogItem)entries.get( 0 ), selection ) != null;
	}

	@Override
	protected boolean isEnabled( @NotNull final LogSelection selection )
	{
		return this.isApplicable( selection );
	}

	@Override
	protected void execute( @NotNull final LogSelection selection )
	{
		LogOperationContext context = selection.getRepositoryContext();

		List entries = selection.listEntries( true, true, false );
		Log2.assertTrue( entries.size() == 1 );
		LogItem entry = (LogItem)entries.get( 0 );
		LocalRoot fileId = this.findChange( entry, selection );
		Log2.requireNonNull( fileId );
		MergeRevisionCommand.confirmMerge( fileId, new CopyFrom( entry.getPath(), entry.getDate().getRevision() ), new ChangeConsumer( this, context, selection ), this.host );
	}

	private LocalRoot findChange( LogItem entry, final LogSelection selection )
	{
		PathRevision pathInfo = selection.findEntryInfo( entry );

		if ( pathInfo == null )
		{
			return null;
		}

		RepoUrl relativePath = pathInfo.getRevision();
		// Null means no merge target: either no PathRevision is known for the entry, or its
		// revision URL equals the entry path. In every other case the PathRevision's location is
		// returned, and execute uses it as the merge destination.
		return relativePath != null && relativePath.equals( entry.getPath() ) ? null : pathInfo.getLocation();
	}
}
