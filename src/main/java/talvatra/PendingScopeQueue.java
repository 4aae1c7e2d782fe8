/*
 * Collects changed scopes and hands them out merged. Scopes that were handed out stay in the queue
 * until a refresh succeeds and clear is called.
 */
package talvatra;

import java.util.List;

/**
 * This class keeps track of multiple bundles of changed files in order to
 * provide them until they are cleared after a successful refresh.
 */
class PendingScopeQueue {
	/**
	 * Scopes added since the last drain.
	 */
	private PathScopeSet added = new PathScopeSet();

	/**
	 * Scopes handed out by drain and not yet cleared.
	 */
	private PathScopeSet queued = new PathScopeSet();

	public PendingScopeQueue() {
	}

	public void add(final PathScope file) {
		added.add(file);
	}

	/**
	 * Moves the newly added scopes to the pending ones and returns all
	 * pending scopes; they stay pending until {@link #clear()}.
	 */
	public List drain() {
		// Example: added {a} and pending {b} give {a, b}, all pending. A later add of c and a
		// drain give {a, b, c}.
		final PathScopeSet uncommitted = new PathScopeSet();
		uncommitted.addAll(added.getScopes());
		uncommitted.addAll(queued.getScopes());
		queued = uncommitted;
		added = new PathScopeSet();
		// Merging through a PathScopeSet drops scopes that others cover, so the list can be
		// shorter than what was added.
		return queued.toList();
	}

	public void clear() {
		// Scopes added since the last drain are kept.
		queued = new PathScopeSet();
	}
}
