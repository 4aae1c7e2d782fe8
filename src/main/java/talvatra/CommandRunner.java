/*
 * Runnable that launches command through Runtime.exec and hands the process to StreamEater.drain
 * with the callback. A launch failure is only logged with commandText and never propagates out of
 * run.
 */
package talvatra;

import java.io.IOException;

class CommandRunner implements Runnable
{
	final String[] command;
	final Callbacks callback;
	final String commandText;
    final CommandLauncher owner;

	CommandRunner(CommandLauncher owner, String[] array, Callbacks callback, String string)
	{
        this.owner = owner;
        command = array;
		this.callback = callback;
		this.commandText = string;
	}

	@Override
	public void run()
	{
		try
		{
			Process process = Runtime.getRuntime().exec(command);
			StreamEater.drain(process, callback);
		}
		catch (IOException e)
		{
			CommandLauncher.log.error("Error launching command='" + commandText + "'", e);
		}
	}
}
