/*
 * Stops the auto-close countdown once the user selects a row; an empty selection changes nothing.
 */
package talvatra;

class TreeChangeListener implements ChangeListener11
{
	final OperationDialog dialog;

	TreeChangeListener(OperationDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onChanged()
	{
		if (dialog.window.getSelectionCount() == 0)
		{
			return;
		}

		dialog.stopCountdown();
	}
}
