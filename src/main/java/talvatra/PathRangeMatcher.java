/*
 * Tracks one path through history for PathRangeFilter. It answers whether a path at a revision
 * falls inside the tracked path and its revision ranges. applyChange moves the tracked path to a
 * copy source, or tells the caller to drop the matcher.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class PathRangeMatcher {

	public static boolean isAddOrReplace(CachedChangedPath changed) {
		return changed.getAction() == ChangeAction.ADD || changed.getAction() == ChangeAction.REPLACE;
	}

	private final List ranges;
	private String path;
	private long maxRevision;

	public PathRangeMatcher(String path, List ranges) {
		Log2.assertTrue(ranges.size() > 0);

		this.path = path;
		this.maxRevision = RevisionRange2.maxTo(ranges);
		this.ranges = new ArrayList(ranges);

		// Ranges are kept sorted by end revision, and maxRevision holds the largest end, so
		// coversRevision can reject some revisions before scanning.
		Collections.sort(this.ranges, new RangeEndComparator());
	}

	public boolean coversRevision(long revision) {
		if (revision > maxRevision || revision < ((RevisionRange2) this.ranges.get(0)).getFrom()) {
			return false;
		}
		else {
			return RevisionRange2.containsRevision(this.ranges, revision);
		}
	}

	public boolean matchesPath(String p, long revision, boolean includeAncestors) {
		if (!coversRevision(revision)) {
			return false;
		}

		if (PathUtil.isAncestorOf(this.path, p)) {
			return true;
		}
		else if (includeAncestors && PathUtil.isAncestorOf(p, this.path)) {
			return true;
		}

		return false;
	}

	public boolean applyChange(CachedChangedPath change, long revision, boolean trackRenames) {
		if (revision < ((RevisionRange2) this.ranges.get(0)).getFrom()) {
			return false;
		}

		if (!isAddOrReplace(change)) {
			return true;
		}

		String relPath = PathUtil.relativePath(change.getFullPath(), path);

		if (relPath == null || revision > maxRevision) {
			return true;
		}

		String copyFromPath = change.getCopyFromFullPath();

		// A false result makes PathRangeFilter drop this matcher: the change added or replaced the
		// tracked path or a path above it, and either the flag is set or there is no copy source
		// to follow.
		if (trackRenames || copyFromPath == null) {
			return false;
		}

		// continue matching at the copy source
		this.path = PathUtil.join(copyFromPath, relPath);
		// From now on, only revisions up to the copy source's revision are covered.
		this.maxRevision = change.getCopyFromRevision();

		return true;
	}

}
