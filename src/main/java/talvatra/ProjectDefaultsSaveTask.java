/*
 * Confirm handler for the project-defaults dialog that saves the action's settings store.
 */
package talvatra;

import java.io.IOException;

class ProjectDefaultsSaveTask extends OkCancelHandler
{
	final OpenProjectDefaultsAction action;

	ProjectDefaultsSaveTask(final OpenProjectDefaultsAction action)
	{
		this.action = action;
	}

	@Override
	protected void onAffirm()
	{
		try
		{
			action.project.save();
		}
		catch (IOException e)
		{
			// An I/O failure is reported to the user through the action's displayer and logged
			// instead of being thrown.
			ExceptionReporter.reportIoErrorOffline(e, action.owner, Loggers.getLogger("talvatra.project.defaults"));
		}
	}
}
