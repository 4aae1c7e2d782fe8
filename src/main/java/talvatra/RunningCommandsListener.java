/*
 * Forwards the command queue's refresh notifications to the owning controller's refreshState.
 */
package talvatra;

class RunningCommandsListener implements Refreshable {
	@Override
	public void refreshState()
	{
		owner.refreshState();
	}

	final RunningCommandsController owner;

	RunningCommandsListener(final RunningCommandsController container)
	{
		this.owner = container;
	}
}
