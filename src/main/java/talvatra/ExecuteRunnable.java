/*
 * Runs an action's slow preparation on a worker thread while the dialog counts it as busy, then
 * hands the resulting runnable to the dialog's UI-thread dispatcher.
 */
package talvatra;

class ExecuteRunnable implements Runnable
{
	final ActionFactory action;
	final OperationDialog dialog;

	ExecuteRunnable(OperationDialog dialog, ActionFactory action)
	{
		this.dialog = dialog;
		this.action = action;
	}

	@Override
	public void run()
	{
		// Registered with a null progress item, so it only raises the pending count and adds no
		// entry to the running-task map.
		dialog.registerTask(null, ToggleFlag.create(true));
		EdtRunnable edtRunnable = null;
		try
		{
			edtRunnable = action.create(dialog.panel, CancelToken.NONE);
		}
		catch (AbortException e)
		{
			// Ignore
		}
		finally
		{
			// Unregistering in finally keeps the pending count balanced even when creation aborts
			// or throws.
			dialog.unregisterTask(null);
		}

		// An abort leaves this null, so nothing is dispatched.
		if (edtRunnable != null)
		{
			final ShellEdtDispatcher edtDispatcher = new ShellEdtDispatcher(dialog, dialog.eventHandler);
			edtDispatcher.dispatch(edtRunnable);
		}
	}
}
