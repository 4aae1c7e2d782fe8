package talvatra;

/**
 * Callback that applies the command result to the context's change set, using revisions filtered
 * from the selection.
 */
class ChangeConsumer implements CommandRunner2
{
	final LogOperationContext context;
	final LogSelection node;
	final ChangeSubmitAction owner;

	ChangeConsumer( ChangeSubmitAction action, LogOperationContext context, LogSelection node )
	{
		this.owner = action;
		this.context = context;
		this.node = node;
	}

	@Override
	public void execute( CommandExecutor executor, CommandResult result )
	{
		ChangeSet changeSet = this.context.getChangeSet();
		changeSet.apply(node.filterRevisions(executor), result);
	}
}
