/*
 * Runs on the event thread after the layout check. It passes the original URL, as both halves of a
 * RevisionPair, to commitThenRun together with the repository root URL, the revision, the checkout
 * dialog and the callback.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class RepositoryLayoutCompletionRunnable implements EdtRunnable
{

	final RepoUrl url;
	final CheckRepositoryLayoutTask owner;


	RepositoryLayoutCompletionRunnable( CheckRepositoryLayoutTask task, RepoUrl newUrl )
	{
		owner = task;
		url = newUrl;
	}


	@Override
	public void runInEdt( @NotNull DialogDisplayer displayer )
	{
		CheckRepositoryLayoutTask.commitThenRun( new RevisionPair( owner.url, owner.url ),
													owner.revision, url, owner.task, owner.callback );
	}
}
