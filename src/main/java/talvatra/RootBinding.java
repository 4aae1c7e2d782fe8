/*
 * Answers a root node's statuses and children from its own tree once one has been set, and from
 * the change set before that. setNode swaps the root node and setTree swaps the tree. detach and
 * attach only change what toString reports.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A change set's part under one working-copy root, shown below the change set's node with the
 * change set's entries and directories of the root. It is detached while the tree is rebuilt
 * and attached again afterwards; the root node is re-pointed when the model gives a new one.
 */
public final class RootBinding extends ChangeSetChild implements Binding {
	@NotNull
	private FileNode2 node;
	/**
	 * The tree of the change set's nodes under this root; null until one is built.
	 */
	@Nullable
	private TreeNode tree;
	private boolean attached = true;

	public RootBinding(@NotNull FileNode2 node, @Nullable TreeNode tree) {
		super(node);
		this.node = node;
		this.tree = tree;
	}

	@NotNull
	@Override
	public FileNode2 getItem() {
		return node;
	}

	/**
	 * The working copy's directory name, as the file table's Relative Directory shows it.
	 */
	@NotNull
	@Override
	public String getLabel() {
		return node.getEntry().getFile().getName();
	}

	@NotNull
	@Override
	public List<StatusEntry2> getStatuses() {
		// While no tree has been set, this falls back to the inherited statuses of the change set.
		return tree != null ? tree.getStatuses() : super.getStatuses();
	}

	@NotNull
	@Override
	public List<FileTreeNode> getChildNodes() {
		// Like getStatuses, this uses the tree once setTree has supplied one, and the inherited
		// children otherwise.
		return tree != null ? tree.getChildNodes() : super.getChildNodes();
	}

	void setTree(@NotNull TreeNode tree) {
		this.tree = tree;
	}

	@NotNull
	@Override
	public FileNode2 binding() {
		return node;
	}

	public void setNode(@NotNull FileNode2 node) {
		this.node = node;
	}

	public void detach() {
		attached = false;
	}

	public void attach() {
		attached = true;
	}

	@Override
	public String toString() {
		return "root binding: " + node.getPath() + (attached ? "" : " (detached)");
	}
}
