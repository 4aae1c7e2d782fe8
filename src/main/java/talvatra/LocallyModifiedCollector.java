/*
 * Status visitor that adds to a shared set the path of every local or remote status other than
 * unchanged. PatchApplier then compares that set with the files the patch would touch.
 */
package talvatra;

import java.util.Set;

class LocallyModifiedCollector extends NullStatusListener {

	final Set modifiedPaths;

	final PatchApplier applier;

	LocallyModifiedCollector(PatchApplier applier, Set modifiedPaths) {
		super();
		this.applier = applier;
		this.modifiedPaths = modifiedPaths;
	}

	@Override
	public void visitRemote(RemoteStatus status) {
		if (status.getStatus() != ItemStatus.unchanged) {
			this.modifiedPaths.add(status.getPath());
		}
	}

	@Override
	public void visitLocal(LocalStatus status) {
		if (status.getStatus() != ItemStatus.unchanged) {
			this.modifiedPaths.add(status.getPath());
		}
	}
}
