/*
 * Runs the commit task's owner callback once a CommitChangeSetTask has finished.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class CommitCompletionRunnable implements EdtRunnable
{

	final CommitChangeSetTask task;


	CommitCompletionRunnable( CommitChangeSetTask this_ )
	{
		task = this_;
	}


	@Override
	public void runInEdt( @NotNull DialogDisplayer displayer_ )
	{
		task.owner.run();
	}

}
