/*
 * Selection task that keys each selected TreeLogEntry by its target's location; resolveItem casts
 * each item to TreeLogEntry and returns that location.
 */
package talvatra;

class ConflictKeyTask extends AbstractSelectionAction {
	ConflictKeyTask(ConflictResolutionNode node, ProjectState changeEvent, ProjectWorkspace workspace) {
		super(changeEvent, workspace);
		this.parent = node;
	}

	protected LocalRoot extractKey(TreeLogEntry entry) {
		ChangeTarget target = entry.getTarget();
		LocalRoot location = target.getLocation();
		return location;
	}

	@Override
	protected LocalRoot resolveItem(Object obj) {
		return this.extractKey((TreeLogEntry)obj);
	}

	final ConflictResolutionNode parent;
}
