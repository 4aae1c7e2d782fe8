/*
 * Queued job that rewrites status cache entries for changed path scopes. It flushes the cache
 * client, then for each scope loads the cache of the matching file under the root directory. It
 * adds every known status entry the scope covers, saves, and commits after the last scope. A false
 * result from flush or load ends the run without a commit, and the cancel token is checked before
 * each cache call.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import lombok.SneakyThrows;

public final class StatusCacheUpdateOperation implements QueuedJob {
	private static final Logger2 LOG = Loggers
			.getLogger("talvatra.refresh.status-cache");

	private final File cacheDirectory;
	private final Collection changedFiles;
	private final Map statusByPath;
	private final StateCacheClient cacheUpdater;

	public StatusCacheUpdateOperation(
			final File rootDirectory,
			final Collection scopes,
			final Map statusDir,
			final StateCacheClient cache) {
		if (rootDirectory == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (scopes == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (statusDir == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (cache == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "3"));
		}
		cacheDirectory = rootDirectory;
		changedFiles = scopes;
		statusByPath = statusDir;
		cacheUpdater = cache;
	}

	/**
	 * Implementation of the abstract method in {@link talvatra.QueuedJob}.
	 */
	@Override
	public String getName() {
		return "Refresh-Status-Cache-Update";
	}

	/**
	 * Implementation of the abstract method in {@link talvatra.QueuedJob}.
	 */
	@SneakyThrows
	@Override
	public void run(final CancelToken cancelToken) {
		if (cancelToken == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "0"));
		}
		LOG.debug("Scheduling cache update for "
				+ changedFiles);
		final long start = System.currentTimeMillis();

		ProgressCancelledException.checkCancelled(cancelToken);
		if (!cacheUpdater.flush()) {
			return;
		}

		// Copies the keys once, so the same path list is scanned for every scope.
		final List paths = new ArrayList(statusByPath.keySet());
		for (final PathScope file : (Collection<PathScope>) changedFiles) {

			final RepositoryPath modifiedPath = file.getPath();
			// Only Depth3.INFINITY counts as recursive; every other depth loads and saves
			// non-recursively.
			final boolean recursive = file.getStatus() == Depth3.INFINITY;
			// The scope path is resolved against the root; for example, root /work and path src/a
			// give /work/src/a.
			final File realFile = new File(cacheDirectory,
					modifiedPath.getPath());

			ProgressCancelledException.checkCancelled(cancelToken);
			if (!cacheUpdater.load(realFile, recursive)) {
				return;
			}

			for (final RepositoryPath currentPath : (List<RepositoryPath>) paths) {

				// This test, with the flag fixed to true, filters paths before the map lookup. The
				// second test is the same except that the flag stays true only for entries that
				// are not directories.
				if (!PathScope.isCoveredBy(file,
						currentPath, true)) {
					continue;
				}

				final StatusEntry statusDir = (StatusEntry) statusByPath
						.get(currentPath);

				if (!PathScope.isCoveredBy(file,
						currentPath, statusDir.getKind() != NodeKind2.DIR)) {
					continue;
				}
				ProgressCancelledException.checkCancelled(cancelToken);
				cacheUpdater.addEntry(statusDir);
			}
			ProgressCancelledException.checkCancelled(cancelToken);
			cacheUpdater.save(realFile, recursive);
		}
		ProgressCancelledException.checkCancelled(cancelToken);
		// Reached only when every load succeeded; an early return skips the commit.
		cacheUpdater.commit();
		final long end = System.currentTimeMillis();
		LOG.info("Cache update for "
				+ changedFiles
				+ " took "
				+ (end - start) + " ms.");
	}
}
