/*
 * Status listener used while UnlockCommand scans a directory. Each remote status that holds a lock
 * adds its file path to the caller's set, which is filled in place.
 */
package talvatra;

import java.util.Set;
import lombok.SneakyThrows;

class LockedPathCollector extends NullStatusListener {
	final Set lockedPaths;
	final UnlockCommand owner;

	LockedPathCollector(UnlockCommand owner, Set lockedPaths) {
		this.owner = owner;
		this.lockedPaths = lockedPaths;
	}

	@SneakyThrows
	@Override
	public void visitRemote(RemoteStatus status) {
		if (status.hasLock()) {
			// The path comes from a file target built through the owning command's node factory.
			this.lockedPaths.add(this.owner.context.createTarget(status.getTargetFile(), NodeType.FILE).getPath());
		}

	}
}
