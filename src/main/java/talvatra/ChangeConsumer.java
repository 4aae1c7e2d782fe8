/*
 * Runs a change-set command on a filtered revision set: execute narrows the executor's revisions
 * through the selection and passes them, with the unchanged run context, to the context's
 * change-set runner.
 */
package talvatra;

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
	public void execute( CommandExecutor executor, RunContext result )
	{
		CommandRunner2 changeSet = this.context.getChangeSet();
		changeSet.execute(node.filterRevisions(executor), result);
	}
}
