/*
 * Stop action for running commands, which are kept in a map from item root to stop flag; the map
 * is guarded by synchronizing on itself. When the queue has a current root, only that command is
 * stopped. Otherwise zero or one command is stopped directly, while several commands trigger a
 * confirmation dialog whose affirm handler stops them all. The action is busy only while the base
 * class is busy and the map is non-empty.
 */
package talvatra;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class RunningCommandsController extends Action2
{
	@Override
	protected void onStop()
	{
		final Map commands2;
		synchronized (commands) {
			// The map is copied under its lock so flags can be fired and the dialog shown without
			// holding that lock.
			commands2 = new HashMap(commands);
		}

		final ItemRoot path = commandQueue.getCurrentRoot();

		if (path != null) {
			final ToggleFlag stop2 = (ToggleFlag) commands2.get(path);

			if ((stop2 != null)) {
				stop2.fire();
			}

			// With a current root the method returns here even when that root has no flag, so no
			// other command is stopped.
			return;
		}

		// With zero commands, stopAll on the empty copy does nothing.
		if (commands2.size() <= 1) {
			stopAll(commands2);

			return;
		}

		final TimedConfirmDialog dialog = new TimedConfirmDialog(StopDialogTexts.getTitle(), "Do you really want to stop all processing commands?", "Select one command to stop only this command.", StopDialogTexts.getTitle(), false, null, parentShell);

		// The handler keeps the snapshot taken above, so commands started after the dialog appears
		// are not stopped.
		dialog.setOptionHandler(new StopAllCommandsTask(this, commands2));
	}

	@Override
	protected boolean isBusy()
	{
		if (!super.isBusy()) {
			return false;
		}

		synchronized (commands) {
			return commands.size() > 0;
		}

	}

	void stopAll(final Map commands2)
	{
		for (final Iterator i = commands2.keySet().iterator(); i.hasNext();) {
			final ItemRoot obj = (ItemRoot) i.next();
			final ToggleFlag stop = (ToggleFlag) commands2.get(obj);
			stop.fire();
		}
	}


	private final CommandQueue commandQueue;
	private final Map commands;
	private final DialogDisplayer parentShell;

	public RunningCommandsController(final Map commands, final CommandQueue commandQueue, final DialogDisplayer parentShell)
	{
		if (commands == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}

		if (commandQueue == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
		}

		if (parentShell == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
		}

		this.commandQueue = commandQueue;
		this.commands = commands;
		this.parentShell = parentShell;
		// The listener forwards queue refresh notifications to this action's refreshState.
		commandQueue.addListener(new RunningCommandsListener(this));
	}
}
