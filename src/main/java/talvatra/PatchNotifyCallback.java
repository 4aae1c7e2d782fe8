/*
 * Notification listener for the dry run. It turns each distinct notified path into two records: a
 * LocalRoot entry relative to the applier's target, added to changedItems, and a path relative to
 * targetDir, added to the scan collector at depth EMPTY. Repeated notifications for the same file
 * are dropped through seenFiles.
 */
package talvatra;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.ClientNotifyInformation;

class PatchNotifyCallback extends LogTargetAdapter {

	final Set seenFiles;

	final List changedItems;

	final File targetDir;

	final PathScopeSet collector;

	final PatchApplier applier;

	PatchNotifyCallback(PatchApplier applier, List changedItems, File targetDir, PathScopeSet collector) {
		super();
		this.seenFiles = new HashSet();
		this.applier = applier;
		this.changedItems = changedItems;
		this.targetDir = targetDir;
		this.collector = collector;
	}

	@Override
	public void onNotify(ClientNotifyInformation info) {
		File path = new File(info.getPath());
		// Set.add returns false for a path already seen, so each file is recorded once.
		if (!this.seenFiles.add(path)) {
			return;
		}

		// A null from relativize is rejected here rather than stored.
		RepositoryPath localPath = Log2.requireNonNull(RepositoryPaths.relativize(this.applier.target.getFile(), path));
		this.changedItems.add(LocalRoot.create(this.applier.target, localPath));
		RepositoryPath remotePath = Log2.requireNonNull(RepositoryPaths.relativize(this.targetDir, path));
		this.collector.add(remotePath, Depth3.EMPTY);
	}
}
