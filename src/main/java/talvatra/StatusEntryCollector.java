/*
 * Collects scan callbacks as status entries in the caller's list. Paths reported through visitPath
 * are remembered, and a later local status for such a path is tagged EXTERNAL. Remote statuses are
 * never tagged.
 */
package talvatra;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class StatusEntryCollector extends NullStatusListener {

	final Set visitedPaths = new HashSet();


	@Override
	public void visitRemote(final RemoteStatus status) {
		entries.add(StatusEntry.fromStatus(status, null));
	}

	@Override
	public void visitLocal(final LocalStatus status) {
		// Tagging depends on call order: visitPath must arrive before the local status for the
		// same path, or the entry stays untagged.
		entries.add(StatusEntry.fromStatus(status, visitedPaths.contains(status.getPath()) ? VersionState.EXTERNAL : null));
	}

	@Override
	public void visitPath(final RepositoryPath path) {
		visitedPaths.add(path);
	}


	private final List entries;


	StatusEntryCollector(final List entries)
	{
		this.entries = entries;
	}

}
