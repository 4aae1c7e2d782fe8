package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A change set's part under one working-copy root. It is detached while the tree is rebuilt
 * and attached again afterwards; the root node is re-pointed when the model gives a new one.
 */
public final class RootBinding implements Binding {
	@NotNull
	private FileNode2 node;
	/**
	 * The tree of the change set's nodes under this root; null until one is built.
	 */
	@Nullable
	private final TreeNode tree;
	private boolean attached = true;

	public RootBinding(@NotNull FileNode2 node, @Nullable TreeNode tree) {
		this.node = node;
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
