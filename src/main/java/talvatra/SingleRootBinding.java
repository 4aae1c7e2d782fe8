/*
 * Binds a change set to a single root, kept as one RootBinding that getRootBindings returns as a
 * one-element list.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A change set binding for a selection with exactly one root.
 */
public final class SingleRootBinding extends ChangeSetBinding {
	@NotNull
	private final RootBinding root;

	public SingleRootBinding(@NotNull ChangeSet changeSet, @NotNull FileNode2 node) {
		super(changeSet);
		// This RootBinding lives for the whole binding; setNode changes it in place rather than
		// replacing it.
		this.root = new RootBinding(node, null);
	}

	/**
	 * Re-points the binding to the root's current file node.
	 */
	public void setNode(@NotNull FileNode2 node) {
		root.setNode(node);
	}

	@NotNull
	@Override
	public List getRootBindings() {
		// An immutable single-element list, created on each call around the same root.
		return Collections.singletonList(root);
	}
}
