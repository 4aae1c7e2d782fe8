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
		super(changeSet, Collections.<ChangeSetChild>emptyList());
	}

	/**
	 * The working-copy model of the change set's first root.
	 */
	@NotNull
	@Override
	public VcsModel2 getTree() {
		return ((RootBinding) getRootBindings().get(0)).binding().getFileTree();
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
