/*
 * Selects log entries that touch any of a set of paths while walking history from newer to older
 * revisions, and passes each match to a sink. Each path is tracked by a matcher. After every
 * in-scope entry, the entry's changes are applied to all matchers, and those whose history ends
 * are dropped, so the set only shrinks. The walk is finished when no matchers remain, the match
 * limit is reached, or the minimum revision is reached.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class PathRangeFilter implements LogFilter {

	public static PathRangeFilter create(String startPath, String[] paths, boolean followRenames, boolean includeEmptyEntries, long maxCount, long minRevision, CachedEntrySink handler) {
		List<String> fullPaths = new ArrayList<String>();

		Log2.requireNonNull(startPath);

		for (String path : paths) {
			// Paths are resolved against the start path and then sorted, so the order of matchers
			// is fixed.
			fullPaths.add(PathUtil.join(startPath, path));
		}

		Collections.sort(fullPaths);

		List<PathRangeMatcher> rangeList = new ArrayList<PathRangeMatcher>();

		for (String path : fullPaths) {
			// Every path starts out covering all revisions from 0 upward.
			rangeList.add(new PathRangeMatcher(path, Arrays.asList(new RevisionRange2(0, Long.MAX_VALUE))));
		}

		PathRangeMatcher[] ranges = rangeList.toArray(new PathRangeMatcher[rangeList.size()]);

		return new PathRangeFilter(ranges, followRenames, includeEmptyEntries, maxCount, minRevision, handler);
	}

	private final boolean trackRenames;
	private final long minRevision;
	private final CachedEntrySink handler;
	private final boolean includeEmptyEntries;
	private final long maxCount;
	private long matchedCount;
	private PathRangeMatcher[] pathRanges;
	/**
	 * Starts high so the first entry passes the order check. Each later entry must have a strictly
	 * lower revision than the one before.
	 */
	private long lastRevision = Integer.MAX_VALUE;

	private PathRangeFilter(PathRangeMatcher[] pathRanges, boolean trackRenames, boolean includeEmptyEntries,
							long maxCount, long minRevision, CachedEntrySink handler) {
		this.pathRanges = pathRanges;
		this.includeEmptyEntries = includeEmptyEntries;
		this.maxCount = maxCount;
		this.trackRenames = trackRenames;
		this.minRevision = minRevision;
		this.handler = handler;
	}

	@Override
	public boolean accept(CachedLogEntry entry, MergeInfoData mergeInfoData) {
		// Out-of-scope entries return before the order check and before pruning, so they neither
		// update lastRevision nor change the matchers.
		if (isOutOfScope(entry)) {
			return false;
		}

		Log2.assertTrue(entry.getRevision() < lastRevision, String.valueOf(entry.getRevision()));
		lastRevision = entry.getRevision();

		boolean matchesAny = matchesAnyPath(entry);

		if (matchesAny) {
			matchedCount++;
			handler.accept(entry);
		}

		// Pruning runs for every in-scope entry, matched or not, because an add or replace can end
		// or redirect a tracked path's history.
		pruneRanges(entry);

		return matchesAny;
	}

	@Override
	public boolean isFinished() {
		// With a maxCount of 0, the filter is finished before any entry.
		return pathRanges.length == 0 || matchedCount >= maxCount || lastRevision <= minRevision;
	}

	private boolean isOutOfScope(CachedLogEntry entry) {
		if (entry.getRevision() < minRevision) {
			return true;
		}

		for (PathRangeMatcher matcher : pathRanges) {
			// An entry without a common parent is in scope whenever at least one matcher exists.
			// With none left, the loop does not run and every entry is out of scope.
			if (entry.getCommonParent() == null || matcher.matchesPath(entry.getCommonParent(), entry.getRevision(), true)) {
				return false;
			}
		}

		return true;
	}

	private void pruneRanges(CachedLogEntry entry) {
		long revision = entry.getRevision();
		List<CachedChangedPath> changedPaths = new ArrayList<CachedChangedPath>(entry.getChangedPathsView());

		Collections.sort(changedPaths, CachedChangedPathComparator.INSTANCE);
		Collections.reverse(changedPaths);

		for (CachedChangedPath changed : changedPaths) {
			if (clearNonMatching(changed, revision, pathRanges, trackRenames)) {
				pathRanges = compact(pathRanges);
			}
		}
	}

	private boolean matchesAnyPath(CachedLogEntry entry) {
		List<CachedChangedPath> changedPaths = entry.getChangedPathsView();

		// An entry with no changed paths is accepted only when empty entries were requested.
		if (changedPaths.isEmpty() && includeEmptyEntries) {
			return true;
		}
		else {
			for (CachedChangedPath changed : changedPaths) {
				for (PathRangeMatcher matcher : pathRanges) {
					String changedPath = changed.getFullPath();

					if (matcher.matchesPath(changedPath, entry.getRevision(), false)) {
						return true;
					}
					else if (matcher.matchesPath(changedPath, entry.getRevision(), true) && PathRangeMatcher.isAddOrReplace(changed)) {
						if (changed.getRawCopyFromPath() != null) {
							return true;
						}
					}
				}
			}

			return false;
		}
	}

	/**
	 * Applies one change to every live matcher and nulls the slots of those that report their
	 * history has ended. The result tells the caller to compact.
	 */
	private static boolean clearNonMatching(CachedChangedPath changed, long revision, PathRangeMatcher[] ranges, boolean trackRenames) {
		boolean compact = false;

		for (int i = 0; i < ranges.length; i++) {
			PathRangeMatcher matcher = ranges[i];

			if (matcher != null) {
				if (!matcher.applyChange(changed, revision, trackRenames)) {
					ranges[i] = null;
					compact = true;
				}
			}
		}

		return compact;
	}

	/**
	 * Drops null slots and keeps the remaining matchers in order. It runs after each change that
	 * removed one, so clearNonMatching never meets a null left from an earlier change.
	 */
	private static PathRangeMatcher[] compact(PathRangeMatcher[] ranges) {
		List<PathRangeMatcher> resultList = new ArrayList<PathRangeMatcher>();

		for (PathRangeMatcher range : ranges) {
			if (range != null) {
				resultList.add(range);
			}
		}

		return resultList.toArray(new PathRangeMatcher[resultList.size()]);
	}

}
