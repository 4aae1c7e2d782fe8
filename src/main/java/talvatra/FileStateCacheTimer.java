/*
 * Repeating task that calls the owning cache's cleanup each time it runs; the period and drain
 * flag are passed straight to RepeatingTask.
 */
package talvatra;

class FileStateCacheTimer extends RepeatingTask {
	@Override
	protected void execute()
	{
		owner.cleanup();
	}

	final FileStateCache owner;

	FileStateCacheTimer(final FileStateCache container, final long time, final boolean drain)
	{
		super(time, drain);
		this.owner = container;
	}

}
