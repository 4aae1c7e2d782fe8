/*
 * Status visitor for the working copy check: it records, in single-element arrays owned by
 * WorkingCopyTagOperation.verifySource, whether any node has local changes and whether nodes are
 * at different revisions. Once both are known it throws CancelledException to end the walk early.
 */
package talvatra;

import lombok.SneakyThrows;

class StatusRevisionCollector extends NullStatusListener {
	/**
	 * One-element arrays let the caller read the results after the walk.
	 */
	final boolean[] hasLocalChanges;
	final long[] revisionHolder;
	final boolean[] mixedRevisions;
	final WorkingCopyTagOperation operation;

	StatusRevisionCollector(WorkingCopyTagOperation operation, boolean[] hasLocalChanges, long[] revisionHolder, boolean[] mixedRevisions) {
		super();
		this.operation = operation;
		this.hasLocalChanges = hasLocalChanges;
		this.revisionHolder = revisionHolder;
		this.mixedRevisions = mixedRevisions;
	}

	@SneakyThrows
	@Override
	public void visitRemote(RemoteStatus status) {
		// Remote file externals are ignored.
		if (status.isFileExternal()) return;
		NodeStatus2 nodeStatus2 = NodeStatus2.fromItemStatus(status);
		recordStatus(status, nodeStatus2.getSpec());
	}

	@SneakyThrows
	@Override
	public void visitLocal(LocalStatus status) {
		// Unchanged local nodes can neither add local changes nor are they compared for revisions.
		if (status.isUnchanged()) return;
		ChangeType changeType = ChangeType.fromStatus(status);
		recordStatus(status, changeType.getSpec());
	}

	private void recordStatus(StatusBase status, NodeStatusSpec spec) throws CancelledException {
		if (spec == null) {
			// Nodes without a spec and unversioned nodes are ignored entirely.
			return;
		} else if (status.isUnversioned()) {
			return;
		}

		if (spec.hasLocalChanges()) {
			hasLocalChanges[0] = true;
		}

		// Zero means no revision is recorded yet. Example: statuses at revisions 10, 10, 12 store
		// 10 first, and the third sets the mixed flag.
		if (revisionHolder[0] == 0L) {
			revisionHolder[0] = status.getRevision();
		} else {
			if (status.getRevision() != revisionHolder[0]) {
				mixedRevisions[0] = true;
			}
		}

		// With both flags set nothing more can change, so the walk is stopped.
		if (hasLocalChanges[0] && mixedRevisions[0]) {
			throw new CancelledException();
		}
	}
}
