/*
 * Progress sink for one task that forwards status text to its progress item; numeric progress
 * calls are ignored.
 */
package talvatra;

class OperationProgressListener implements CommandRequest
{
	final ItemRoot progress;
	final OperationTask task;

	OperationProgressListener(OperationTask task, ItemRoot progress)
	{
		this.task = task;
		this.progress = progress;
	}

	@Override
	public void setProgress(long part, long whole)
	{
	}

	@Override
	public void setText(String text)
	{
		progress.setMessage(text);
	}
}
