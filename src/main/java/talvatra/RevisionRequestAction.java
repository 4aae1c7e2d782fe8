/*
 * Log action that asks for confirmation of a rollback of one selected entry's location to that
 * entry's path and revision. It is offered only when the selection and the optional filter are
 * inactive, exactly one entry is listed, the entry has known path info and its revision is not
 * zero. execute then shows the rollback confirmation with a RevisionPropertyListener attached.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RevisionRequestAction extends ActionBase<LogSelection>
{
	private final DialogDisplayer host;
	private final SwitchableComponent filter;

	public static RevisionRequestAction create( @NotNull LogSelection selection, SwitchableComponent filter, DialogDisplayer host )
	{
		LogOperationContext context = selection.getRepositoryContext();
		return !context.getLogFetcher().isExpired() ? null : new RevisionRequestAction( selection, filter, host );
	}

	private RevisionRequestAction( @NotNull LogSelection selection, SwitchableComponent filter, @NotNull DialogDisplayer host )
	{
		super( selection );
		this.host = host;
		this.filter = filter;
		updateState();
	}

	@Override
	protected boolean isApplicable( @NotNull LogSelection selection )
	{
		if ( selection.isEnabled() )
		{
			return false;
		}

		// A null filter counts as off.
		if ( this.filter != null && this.filter.isEnabled() )
		{
			return false;
		}

		List entries = selection.listEntries( true, true, false );
		// Example: a single entry at revision 0 is rejected even when it has path info, while a
		// single entry at revision 12 with path info is accepted.
		return entries.size() == 1 && selection.findEntryInfo( (LogItem)entries.get( 0 ) ) != null && ( ( (LogItem)entries.get( 0 ) ).getDate().getRevision() != 0L );
	}

	@Override
	protected boolean isEnabled( @NotNull LogSelection selection )
	{
		return this.isApplicable( selection );
	}

	@Override
	protected void execute( @NotNull LogSelection selection )
	{
		LogOperationContext context = selection.getRepositoryContext();

		List entries = selection.listEntries( true, true, false );
		Log2.assertTrue( entries.size() == 1 );
		LogItem entry = (LogItem)entries.get( 0 );

		PathRevision pathInfo = selection.findEntryInfo( entry );
		RollbackAction.showRollbackConfirm(
				pathInfo.getLocation(), new CopyFrom( entry.getPath(), entry.getDate().getRevision() ),
				new RevisionPropertyListener( this, context, selection ), this.host
		);
	}
}
