package talvatra;

import java.util.List;

import org.apache.subversion.javahl.SubversionException;

/**
 * Refreshes the remote state of the queued files and directories.
 */
class RemoteStateRefreshRunnable implements CancellableRunnable {
	/**
	 * Log this job.
	 */
	private static final Logger2 LOG = Loggers
			.getLogger("talvatra.remote-state.refresh");

	private final RepositoryPath repository;

	/**
	 * The list of files to refresh.
	 */
	private final List files;

	/**
	 * The list of directories to refresh.
	 */
	private final List directories;

	private final RepositoryContext2 handle;

	/**
	 * Cancels remote update when going offline.
	 */
	private final OfflineMode cancellation;

	/**
	 * The {@link talvatra.RemoteStateRefresher} whose queues are cleared after a run.
	 */
	private final RemoteStateRefresher owner;

	private final LocalModel context;

	private final ToggleFlag monitor;

	public RemoteStateRefreshRunnable(
			final LocalModel context,
			final RepositoryPath repository, final List files, final List directories,
			final RepositoryContext2 handle,
			final OfflineMode cancellation,
			final RemoteStateRefresher owner) {
		this.context = context;
		this.repository = repository;
		this.files = files;
		this.directories = directories;
		this.handle = handle;
		this.cancellation = cancellation;
		this.owner = owner;
		// The flag is fired by cancel() and checked after a CancelledException.
		monitor = ToggleFlag.create(true);
	}

	/**
	 * Refreshes files & directories.
	 * 
	 * @see Runnable#run()
	 */
	@Override
	public void run() {
		LOG.debug("Starting runnable for " + context.getName()
				+ ": " + repository);

		// Opened for each run and closed in finally, on success, cancellation or error alike.
		final Context contexte = handle.getTarget().openContext();
		try {
			// Each step is skipped while offline, and the queues are cleared below either way.
			if ((files.size() > 0) && !cancellation.isOffline()) {
				context.refreshFiles(repository, files,
								contexte, monitor);
			}
			if ((directories.size() > 0) && !cancellation.isOffline()) {
				context.tryRemove(repository,
						directories, contexte,
						monitor);
			}
			// Clearing drops the scopes drained for this run.
			owner.clearQueues();
		} catch (final CancelledException ex) {
			LOG.debug("Runnable for "
					+ context.getName() + ": "
					+ repository + " cancelled.");
			// a cancellation through cancel() keeps the queued scopes
			if (!monitor.isFired()) {
				owner.clearQueues();
			}
		} catch (final SubversionException e) {
			// After a repository error the scopes are dropped rather than offered again on the
			// next drain.
			LOG.error(e.getMessage(), e);
			owner.clearQueues();
		} finally {
			contexte.close();
			LOG.debug("Finished runnable for "
					+ context.getName() + ": "
					+ repository);
		}
	}

	/**
	 * Cancels the remote state refresh.
	 * 
	 * @see CancellableRunnable#cancel()
	 */
	@Override
	public void cancel() {
		// Only fires the flag, which the running refresh receives as its monitor.
		monitor.fire();
	}
}
