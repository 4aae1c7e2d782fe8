package talvatra;

/**
 * Runs the wrapped job and always finishes the runner's current job
 * afterwards.
 */
class CacheRunnableWrapper implements Runnable {
	final CancellableRunnable runnable;

	final BackgroundJobRunner owner;

	CacheRunnableWrapper(final BackgroundJobRunner owner,
			final CancellableRunnable runnable) {
		this.owner = owner;
		this.runnable = runnable;
	}

	@Override
	public void run() {
		try {
			runnable.run();
		} finally {

			// Finishing in finally means the runner's current job is finished even when the
			// wrapped job throws.
			owner.finishJob(owner.currentJob);
		}
	}
}
