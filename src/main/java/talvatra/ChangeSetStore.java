/*
 * Keeps an ordered list of ChangeSet objects; move changes that order and getChangeSets returns
 * it. Every method synchronizes on the same lock. Java monitors are reentrant, so callers that
 * already hold getLock(), as the actions do, can call several methods as one atomic step.
 * setActive takes items out of every set but its target, and findFor returns the earliest match in
 * the order.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The change sets of a project. Readers and writers hold getLock() while they use the sets;
 * work that also runs client calls on the items holds getSecondLock() around it, always taken
 * before getLock().
 */
public final class ChangeSetStore {
	private final Object lock = new Object();
	private final Object secondLock = new Object();
	private final List<ChangeSet> changeSets = new ArrayList<ChangeSet>();

	@NotNull
	public Object getLock() {
		return lock;
	}

	@NotNull
	public Object getSecondLock() {
		return secondLock;
	}

	/**
	 * A copy in creation order, so later changes to the store do not show in it.
	 */
	@NotNull
	public List<ChangeSet> getChangeSets() {
		synchronized (lock) {
			return new ArrayList<ChangeSet>(changeSets);
		}
	}

	/**
	 * The first change set that holds the item, or null when none does.
	 */
	@Nullable
	public ChangeSet findFor(@NotNull LocalRoot item) {
		synchronized (lock) {
			for (ChangeSet changeSet : changeSets) {
				if (changeSet.containsItem(item)) {
					return changeSet;
				}
			}
			return null;
		}
	}

	/**
	 * The change set with the descriptor's message; a new, empty one with the descriptor's flags
	 * when there is none yet.
	 */
	@NotNull
	public ChangeSet getOrCreate(@NotNull ChangeSetDescriptor descriptor) {
		synchronized (lock) {
			for (ChangeSet changeSet : changeSets) {
				// Matches by message only; an existing set's flags are kept even when they differ
				// from the descriptor's.
				if (Objects.equals(changeSet.getMessage(), descriptor.getMessage())) {
					return changeSet;
				}
			}
			ChangeSet changeSet = new ChangeSet();
			changeSet.setMessage(descriptor.getMessage());
			changeSet.setDeleteWhenEmpty(descriptor.isDeleteWhenEmpty());
			changeSet.setDropUncommittable(descriptor.isDropUncommittable());
			// A new set is added at the end of the order.
			changeSets.add(changeSet);
			return changeSet;
		}
	}

	public void rename(@NotNull ChangeSet changeSet, @Nullable String message) {
		synchronized (lock) {
			changeSet.setMessage(message);
		}
	}

	/**
	 * Moves the items into the target change set, taking them out of every other one; with a null
	 * target they end up in no change set. With removeEmpty, the sets left empty are removed as
	 * removeEmpty() does.
	 */
	public void setActive(@NotNull Set items, @Nullable ChangeSet target, boolean removeEmpty) {
		synchronized (lock) {
			for (ChangeSet changeSet : changeSets) {
				// The target is skipped, so items it already holds are not removed and added
				// again.
				if (changeSet != target) {
					changeSet.removeItems(items);
				}
			}
			if (target != null) {
				target.addItems(items);
			}
			if (removeEmpty) {
				// Runs under the same lock, so readers never see the state between the move and
				// the cleanup.
				removeEmpty();
			}
		}
	}

	/**
	 * Removes the change set; its items end up in no change set.
	 */
	public void remove(@NotNull ChangeSet changeSet) {
		synchronized (lock) {
			changeSets.remove(changeSet);
		}
	}

	/**
	 * Whether the change set can move by offset places in the order (negative is up).
	 */
	public boolean canMove(@NotNull ChangeSet changeSet, int offset) {
		synchronized (lock) {
			int index = changeSets.indexOf(changeSet);
			// With three sets, index 2 and offset +1 give 3, which is not below size 3, so the
			// result is false. Index 0 and offset -1 give -1, also false.
			return index >= 0 && index + offset >= 0 && index + offset < changeSets.size();
		}
	}

	/**
	 * Moves the change set by offset places in the order (negative is up); does nothing when
	 * canMove is false.
	 */
	public void move(@NotNull ChangeSet changeSet, int offset) {
		synchronized (lock) {
			if (!canMove(changeSet, offset)) {
				return;
			}
			int index = changeSets.indexOf(changeSet);
			// Removing and then inserting at index + offset works in both directions, because
			// canMove kept the new index below the old size. For example, [A,B,C] with A moved +1
			// becomes [B,C] and then [B,A,C].
			changeSets.remove(index);
			changeSets.add(index + offset, changeSet);
		}
	}

	/**
	 * Removes the change sets that have no items and are marked to be deleted when empty.
	 */
	public void removeEmpty() {
		synchronized (lock) {
			// An explicit iterator lets sets be removed while the list is walked.
			for (Iterator<ChangeSet> it = changeSets.iterator(); it.hasNext();) {
				ChangeSet changeSet = it.next();
				if (changeSet.size() == 0 && changeSet.isDeleteWhenEmpty()) {
					it.remove();
				}
			}
		}
	}
}
