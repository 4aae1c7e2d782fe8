/*
 * Caches per-directory file states and drops them when they go stale or when a watched file
 * changes. putStates stores a timestamped snapshot and may register a watch on the admin root.
 * onChange removes the entries for the changed file and for its parent. A repeating timer,
 * scheduled on each getStates, calls cleanup to drop entries stored more than ten seconds earlier.
 * The public methods and cleanup are synchronized on the cache, and the timer is cancelled
 * whenever the map becomes empty.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import lombok.SneakyThrows;

final class FileStateCache implements ChangeListener
{
	private static final Logger2 LOG = Loggers.getLogger("talvatra.server");


	public FileStateCache(final FileMonitor fileWatcher)
	{
		this.fileWatcher = fileWatcher;
		// The timer is created here with 5000 and true but is only scheduled from getStates.
		cleanupTimer = new FileStateCacheTimer(this, 5000, true);
	}

	// Implementation of ChangeListener
	@Override
	public synchronized void onChange(final FileEvent event)
	{
		final File file = event.getFile();

		// The parent is removed as well because entries are keyed by directory: a change to a file
		// invalidates the directory that holds it.
		removeStates(Collections.singleton(file));

		if (file.getParentFile() != null) {
			removeStates(Collections.singleton(file.getParentFile()));
		}
	}


	public synchronized Map getStates(final File path)
	{
		if (path == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}

		final CachedFileStates states = (CachedFileStates) this.states.get(path);

		// Scheduling on every lookup, hit or miss, restarts the timer after removeStates may have
		// cancelled it.
		cleanupTimer.schedule();

		// Returns the stored snapshot map itself, or null when nothing is cached under this path.
		return states != null ? states.getStates() : null;
	}

	/**
	 * SneakyThrows lets checked exceptions from addWatch propagate without a throws clause.
	 */
	@SneakyThrows
	public synchronized void putStates(final File fileStates, final Map states, final File adminRoot, final boolean addWatch)
	{
		if (fileStates == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}

		if (states == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
		}

		if (adminRoot == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
		}

		if (addWatch) {
			final StateFileFactory stateFileFactory = new StateFileFactory(this, adminRoot);

			fileWatcher.addWatch(adminRoot, stateFileFactory, this);
		}

		// The timestamp is taken at storing time, so cleanup measures age from the put rather than
		// from the scan.
		final CachedFileStates cachedStates = new CachedFileStates(states, System.currentTimeMillis(), adminRoot);

		this.states.put(fileStates, cachedStates);
	}

	final synchronized void cleanup()
	{
		// Entries stored more than 10,000 ms ago are stale: at time 50,000, an entry stored at
		// 39,000 is removed and one stored at 41,000 stays.
		final long olderThan = System.currentTimeMillis() - (10 * 1000);

		final Set toRemove = new HashSet();

		// Iterates over a copy of the keys and collects removals first, so the map is not changed
		// while it is being iterated.
		for (final Iterator iterator = new HashSet(states.keySet()).iterator(); iterator.hasNext();) {
			final File file = (File) iterator.next();
			final CachedFileStates cachedStates = (CachedFileStates) states.get(file);

			if (cachedStates.getTimestamp() < olderThan) {
				toRemove.add(file);
			}
		}

		removeStates(toRemove);
	}


	private final Map states = new HashMap();
	private final RepeatingTask cleanupTimer;
	private final FileMonitor fileWatcher;

	private void removeStates(final Set set)
	{
		for (final Iterator iterator2 = set.iterator(); iterator2.hasNext();) {
			final File file = (File) iterator2.next();
			final CachedFileStates cachedStates = (CachedFileStates) states.remove(file);

			if (cachedStates != null) {
				try {
					// An IOException is logged, and removal of the remaining entries continues.
					fileWatcher.removeWatch(cachedStates.getFile(), this);
				} catch (final IOException e) {
					FileStateCache.LOG.error(e, e);
				}
			}
		}

		// Cancels the timer once nothing is left to expire; the next getStates schedules it again.
		if (states.isEmpty()) {
			cleanupTimer.cancel();
		}
	}

}
