/*
 * Checks the checkout scope against the repository that holds a URL, as a background Subversion
 * task. execute fetches the remote repository and asks CheckoutJob.confirmCheckoutScope whether to
 * continue. When it may continue, execute returns a RepositoryLayoutCompletionRunnable carrying
 * the repository's root URL. That runnable later calls commitThenRun, which starts the export on
 * the CheckoutDialog and then runs the stored callback.
 */
package talvatra;

import org.apache.subversion.javahl.ClientException;
import org.jetbrains.annotations.NotNull;

final class CheckRepositoryLayoutTask extends SubversionTask
{
	private static final Logger2 log2 = Loggers.getLogger( "talvatra.repository" );

	final RepoUrl url;
	final Long revision;
	final Runnable callback;
	private final PathMatcher layoutChecker;
	/**
	 * url, revision, callback and task are package-visible so RepositoryLayoutCompletionRunnable
	 * can read them when it finishes the job.
	 */
	final CheckoutDialog task;

	public static void commitThenRun( @NotNull RevisionPair rev, Long revision_, @NotNull RepoUrl url_,
									  @NotNull CheckoutDialog task_, @NotNull Runnable runnable )
	{
		// The export is started before the callback runs, so the callback sees the export already
		// begun.
		task_.startExport( rev, revision_, url_ );
		runnable.run();
	}

	public CheckRepositoryLayoutTask( RepoUrl url_, Long revision_, PathMatcher ignoreInScope4,
									  CheckoutDialog task_,
									  Runnable runnable,
									  @NotNull ClientContext2 context, @NotNull DialogDisplayer r )
	{
		super( context, r );
		url = url_;
		layoutChecker = ignoreInScope4;
		task = task_;
		revision = revision_;
		callback = runnable;
	}

	@Override
	protected EdtRunnable execute( Context context_, CommandRequest request,
								   CancelToken progressCallback ) throws NotFoundException, ClientException
	{
		log2.debug( "Checking repository layout of " + url );
		RemoteRepository originalRepo = context_.getRepository( url, progressCallback );
		// A declined or failed scope check returns null, so no completion runnable is produced and
		// neither the export nor the callback happens.
		if ( !CheckoutJob.confirmCheckoutScope( originalRepo, url, layoutChecker, getErrorHandler(), context_ ) )
		{
			return null;
		}

		// The completion step receives the repository root rather than the original URL. The
		// original URL is still passed along separately, inside the RevisionPair.
		RepoUrl newUrl = originalRepo.getRootUrl();

		return new RepositoryLayoutCompletionRunnable( this, newUrl );
	}

}
