/*
 * Tree node for one TreeLogEntry. Its icon follows the entry's change type and conflict state, and
 * its label is the target name plus an optional message.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Sprite;

final class EntryChangeNode extends BaseEntryNode {
	public EntryChangeNode(TreeLogEntry entry) {
		if(entry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"0"
			}));
		} else {
			this.entry = entry;
		}
	}

	@Override
	public String toString() {
		return this.entry.getTarget().getName();
	}

	@Override
	public Sprite getIcon() {
		// Directories take the status's main icon and everything else its alternate one; no status
		// means no icon.
		EntryStatus status = mapStatus(this.entry.getChangeType(), this.entry.getStatus());
		return status == null?null:(this.entry.getTarget().isDirectory()?status.getIcon():status.getAltIcon());
	}

	@Override
	public void render(ActionBuilder renderer) {
		renderer.append(this.entry.getTarget().getName());
		String message = this.entry.getMessage();
		if(message == null) {
			return;
		}

		renderer.append(" ");
		renderer.append(TextStyles.SECONDARY);
		// The message is wrapped in parentheses only when the entry has a change type: a name with
		// message m reads "name (m)" then, and "name m" otherwise.
		boolean parensNeeded = this.entry.getChangeType() != null;
		if(parensNeeded) {
			renderer.append("(");
		}

		renderer.append(message);
		if(parensNeeded) {
			renderer.append(")");
		}

	}

	public TreeLogEntry getEntry() {
		return this.entry;
	}

	/**
	 * A conflict outranks every change type. Several kinds collapse onto one status: RESTORED and
	 * MERGE_ADDED become ADDED, MOVED becomes COPIED, and MOVED_AWAY and MERGE_DELETED become
	 * REMOVED. Any type without its own branch other than UNCHANGED, TOUCHED among them, falls to
	 * MODIFIED. A null type with no conflict yields null.
	 */
	private static EntryStatus mapStatus(ChangeType changeType, ConflictState statusKind) {
		if(statusKind == ConflictState.CONFLICTED) {
			return EntryStatus.CONFLICTED;
		} else if(changeType == null) {
			return null;
		} else if(changeType == ChangeType.ADDED) {
			return EntryStatus.ADDED;
		} else if(changeType == ChangeType.RESTORED) {
			return EntryStatus.ADDED;
		} else if(changeType == ChangeType.COPIED) {
			return EntryStatus.COPIED;
		} else if(changeType == ChangeType.DELETED) {
			return EntryStatus.REMOVED;
		} else if(changeType == ChangeType.UPDATED) {
			return EntryStatus.MODIFIED;
		} else if(changeType == ChangeType.REPLACED) {
			return EntryStatus.REPLACED;
		} else if(changeType == ChangeType.MOVED) {
			return EntryStatus.COPIED;
		} else if(changeType == ChangeType.PROPERTY_CHANGED) {
			return EntryStatus.MODIFIED;
		} else if(changeType == ChangeType.MOVED_AWAY) {
			return EntryStatus.REMOVED;
		} else if(changeType == ChangeType.MERGE_ADDED) {
			return EntryStatus.ADDED;
		} else if(changeType == ChangeType.MERGE_DELETED) {
			return EntryStatus.REMOVED;
		} else if(changeType == ChangeType.MERGE_UPDATED) {
			return EntryStatus.MODIFIED;
		} else {
			return changeType == ChangeType.UNCHANGED?EntryStatus.UNCHANGED:EntryStatus.MODIFIED;
		}
	}

	private final TreeLogEntry entry;
}
