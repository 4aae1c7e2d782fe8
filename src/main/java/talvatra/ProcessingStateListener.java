/*
 * Starts the auto-close countdown at 6 ticks only when processing ends, at most one task is
 * registered and all succeeded; otherwise stops it.
 */
package talvatra;

class ProcessingStateListener implements ProcessingListener
{
	final OperationDialog dialog;

	ProcessingStateListener(OperationDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void setProcessing(boolean processing)
	{
		if (processing || (dialog.runningTasks.size() > 1) || !dialog.succeeded)
		{
			dialog.timer.stop();
		}
		else
		{
			dialog.countdown = 6;
			dialog.timer.start();
		}
	}
}
