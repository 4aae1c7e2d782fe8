/*
 * For a single conflict entry, looks up its conflict details through PathResolver2; otherwise
 * leaves them null. It returns a ConflictOperation that carries the details on to runInEdt.
 */
package talvatra;

class ConflictOperationFactory implements Operation {
	final StatusEntry2 conflict;
	final ListTargets node;
	final ConflictCaseResolver owner;

	ConflictOperationFactory(final ConflictCaseResolver owner,
			final StatusEntry2 conflict, final ListTargets node) {
		this.owner = owner;
		this.conflict = conflict;
		this.node = node;
	}

	@Override
	public EdtRunnable perform(final Context context,
			final CommandRequest executionState, final CancelToken cancelToken) {
		final ConflictInfo conflictInfo = conflict != null ? PathResolver2
				.getConflicts(conflict.getEntry().getFile(),
						context) : null;
		return new ConflictOperation(this,
				conflictInfo);
	}
}
