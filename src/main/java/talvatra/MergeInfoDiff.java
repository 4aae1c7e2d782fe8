package talvatra;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.RevisionRange;
import org.jetbrains.annotations.Nullable;

/**
 * Set operations on merge info, as needed to tell which merges a revision added itself.
 */
final class MergeInfoDiff {
	private MergeInfoDiff() {
	}

	/**
	 * The merge info of {@code info} without the ranges of {@code removed}; null when info is null.
	 * The provider is the one both were read from.
	 */
	@Nullable
	public static MergeInfoHolder difference(RevisionInfoProvider provider, @Nullable MergeInfoHolder info, @Nullable MergeInfoHolder removed) {
		if (info == null) {
			return null;
		}
		return removed != null ? MergeInfoHolder.merge(removed, info) : info;
	}

	/**
	 * The merged revisions the merge info refers to: for every range, its path at the range's end
	 * revision.
	 */
	public static Set collectRevisions(@Nullable MergeInfoHolder info) {
		final Set result = new HashSet();
		if (info == null) {
			return result;
		}
		for (Iterator paths = info.getPaths().iterator(); paths.hasNext(); ) {
			final String path = (String) paths.next();
			final RepositoryPath repositoryPath = RepositoryPath.fromString(path);
			final List ranges = info.getRevisions(path);
			for (Iterator it = ranges.iterator(); it.hasNext(); ) {
				final RevisionRange range = (RevisionRange) it.next();
				result.add(new RevisionedPath(repositoryPath, ((Revision.Number) range.getToRevision()).getNumber()));
			}
		}
		return result;
	}

	/**
	 * The merge info without what the merged revisions themselves carried, as read from the
	 * provider, so only the merges made directly remain.
	 */
	@Nullable
	public static MergeInfoHolder exclude(RevisionInfoProvider provider, @Nullable MergeInfoHolder info, Set revisions) {
		MergeInfoHolder result = info;
		for (Iterator it = revisions.iterator(); it.hasNext() && result != null; ) {
			result = difference(provider, result, provider.getData((RevisionedPath) it.next()));
		}
		return result;
	}
}
