/*
 * Drives the auto-close countdown of the output dialog: each tick decrements the dialog's counter
 * and relabels its checkbox, and on reaching zero stops the timer and closes the dialog if the
 * checkbox is selected.
 */
package talvatra;

import org.eclipse.swt.widgets.Widget;

class CountdownTimer extends com.miratra.app.gui.RepeatingTimer
{
	final OperationDialog dialog;

	CountdownTimer(OperationDialog dialog, int i, boolean flag, Widget widget)
	{
		super(i, flag, widget);
		this.dialog = dialog;
	}

	@Override
	protected void onTick()
	{
		// A countdown switched off elsewhere, or a disposed checkbox, stops the timer instead of
		// ticking.
		if (dialog.countdownActive && !dialog.countdownButton.isDisposed())
		{
			dialog.countdown--;
			if (dialog.countdown > 0)
			{
				dialog.countdownButton.setText(AutoCloseLabels.autoCloseInSecondsLabel(dialog.countdown));
			}
			else
			{
				dialog.stopCountdown();

				if (dialog.countdownButton.getSelection())
				{
					dialog.closeDialog();
				}
			}
		}
		else
		{
			dialog.stopCountdown();
		}
	}
}
