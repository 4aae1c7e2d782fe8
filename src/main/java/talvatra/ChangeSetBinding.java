/*
 * Abstract change set node whose children come from subclasses through getRootBindings. getTree
 * and getChildNodes both return that same list, so the TreeSelection view and the file tree view
 * show the same children.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The part of the selection tree that shows one change set, with one root binding per root of
 * the selection.
 */
public abstract class ChangeSetBinding extends ChangeSetNode implements TreeSelection {
	protected ChangeSetBinding(@NotNull ChangeSet changeSet) {
		// The empty list given to ChangeSetNode is never used, because getChildNodes is overridden
		// to return getRootBindings.
		super(changeSet, Collections.<ChangeSetChild>emptyList());
	}

	/**
	 * The root bindings, which keep the trees built for them.
	 */
	@NotNull
	@Override
	public List getTree() {
		return getRootBindings();
	}

	/**
	 * One node per root, holding the change set's entries under that root.
	 */
	@NotNull
	@Override
	public List<FileTreeNode> getChildNodes() {
		return getRootBindings();
	}

	/**
	 * The root bindings of this change set, in the order of the selection's roots.
	 */
	@NotNull
	public abstract List getRootBindings();

	@Override
	public String toString() {
		return "changeSet: " + getChangeSet();
	}
}
