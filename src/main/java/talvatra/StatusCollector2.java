/*
 * Status callback for MarkReplacedOperation.collectChildren. Each status path that is managed and
 * not a file external becomes a LocalRoot, made relative to the walk's root and bound to the given
 * RepoRoot. It is appended to the shared list that collectChildren returns.
 */
package talvatra;

import java.io.File;
import java.util.List;

import org.apache.subversion.javahl.callback.StatusCallback;
import org.apache.subversion.javahl.types.Status;

class StatusCollector2 implements StatusCallback {
	final File root;
	final RepoRoot info;
	final List collected;
	final MarkReplacedOperation operation;

	StatusCollector2(final MarkReplacedOperation operation, final File root, final RepoRoot info, final List collected) {
		this.operation = operation;
		this.root = root;
		this.info = info;
		this.collected = collected;
	}

	public void doStatus(final String path, final Status status) {
		if (status.isManaged() && !status.isFileExternal()) {
			// The path is made relative to root, the canonical location of the status target.
			final RepositoryPath repoPath = RepositoryPaths.relativize(root, new File(path));
			final LocalRoot item = new LocalRoot(repoPath, info);
			collected.add(item);
		}
	}
}
