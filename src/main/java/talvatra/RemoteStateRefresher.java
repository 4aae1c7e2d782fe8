/*
 * Collects path scopes in a local and a remote queue and feeds them to BackgroundJobRunner as
 * RemoteStateRefreshRunnable jobs. nextJob drains both queues into one job, passing the local list
 * as its files and the remote list as its directories. That job calls clearQueues after a run, on
 * a SubversionException, or on a cancellation it did not trigger through cancel().
 */
package talvatra;

import java.util.Collection;
import java.util.List;

class RemoteStateRefresher extends BackgroundJobRunner {
	private final PendingScopeQueue localQueue;
	private final PendingScopeQueue remoteQueue;
	private final LocalModel context;
	private final RepositoryPath repository;
	private final RepositoryContext2 handle;
	private final OfflineMode cancellation;

	public RemoteStateRefresher(final LocalModel context,
			final RepositoryPath repository,
			final RepositoryContext2 handle,
			final Callbacks main,
			final OfflineMode cancellation) {
		super(main);
		this.context = context;
		this.repository = repository;
		this.handle = handle;
		this.cancellation = cancellation;
		this.localQueue = new PendingScopeQueue();
		this.remoteQueue = new PendingScopeQueue();
	}

	/**
	 * Implements the abstract method from
	 * {@link talvatra.BackgroundJobRunner}.
	 */
	@Override
	protected CancellableRunnable nextJob() {
		// While offline no job is created and the queues keep their scopes.
		if (cancellation.isOffline()) {
			return null;
		}
		final List local = localQueue.drain();
		final List remote = remoteQueue.drain();
		if (local.isEmpty() && remote.isEmpty()) {
			return null;
		} else {
			return new RemoteStateRefreshRunnable(context, repository,
					local, remote, handle,
					cancellation, this);
		}
	}

	void clearQueues() {
		localQueue.clear();
		remoteQueue.clear();
	}

	/**
	 * Queues the given scopes for a remote state refresh and starts the job.
	 */
	public synchronized void enqueue(final Collection scopes,
			final boolean toLocalQueue, final boolean toRemoteQueue) {
		// Depending on the two flags, each scope goes into both queues, one queue or neither;
		// startJob is called even when nothing was added.
		for (final PathScope file : (Collection<PathScope>) scopes) {
			if (toLocalQueue) {
				localQueue.add(file);
			}
			if (toRemoteQueue) {
				remoteQueue.add(file);
			}
		}

		startJob();
	}
}
