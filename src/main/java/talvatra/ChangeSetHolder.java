/*
 * Lets actions get a change set from a selected node, e.g. ChangeSetMoveAction.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Something that stands for one change set, e.g. its node in the selection tree.
 */
public interface ChangeSetHolder {
	@NotNull
	ChangeSet getChangeSet();
}
