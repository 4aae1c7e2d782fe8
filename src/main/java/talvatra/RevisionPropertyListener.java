/*
 * Carries an action, a context and a selection into the callback. execute looks up the change-set
 * runner from the context when it runs, not at construction.
 */
package talvatra;

/**
 * Callback that runs the confirmed rollback through the context's change-set runner, with the
 * executor filtered by the selection.
 */
class RevisionPropertyListener implements CommandRunner2
{
	final LogOperationContext context;
	final LogSelection node;
	final RevisionRequestAction owner;

	RevisionPropertyListener( RevisionRequestAction action, LogOperationContext context, LogSelection node )
	{
		this.owner = action;
		this.context = context;
		this.node = node;
	}

	@Override
	public void execute( CommandExecutor executor, RunContext runContext )
	{
		CommandRunner2 changeSet = this.context.getChangeSet();
		changeSet.execute( node.filterRevisions( executor ), runContext );
	}
}
