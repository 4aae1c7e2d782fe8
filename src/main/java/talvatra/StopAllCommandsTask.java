/*
 * Confirmation handler that, on affirmation, fires the stop flag of every command in the snapshot
 * it was given, through the controller's stopAll.
 */
package talvatra;

import java.util.Map;

class StopAllCommandsTask extends OkCancelHandler
{
	@Override
	protected void onAffirm()
	{
		owner.stopAll(commands);
	}

	final Map commands;
	final RunningCommandsController owner;

	StopAllCommandsTask(final RunningCommandsController container, final Map commands)
	{
		this.owner = container;
		this.commands = commands;
	}

}
