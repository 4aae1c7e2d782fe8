/*
 * Marks unversioned or conflicted entries and nodes as locked for commit, and never excludes any
 * entry.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Decides which items of a change set a commit cannot take: items that are not versioned or are in
 * conflict keep their place in the change set. No entry is kept out of the change sets.
 */
public final class CommitProgress implements ChangeMatcher {

	public CommitProgress() {
	}

	@Override
	public boolean isExcluded(@NotNull StatusEntry2 entry) {
		// Always false, so every entry stays in the change set.
		return false;
	}

	@Override
	public boolean isLocked(@NotNull StatusEntry2 entry) {
		// Either condition alone locks the entry; a versioned, unconflicted entry stays open.
		return !entry.isVersioned() || entry.isConflicted();
	}

	@Override
	public boolean isLocked(@NotNull FileNode2 node) {
		return !node.isVersioned() || node.isConflicted();
	}
}
