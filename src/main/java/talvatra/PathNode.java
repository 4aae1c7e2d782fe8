package talvatra;

import org.jetbrains.annotations.NotNull;

public class PathNode implements NodeApi {
	private final FolderNode parent;
	private final RepositoryPath entry;

	public PathNode(FolderNode parent, RepositoryPath entry) {
		// Invariant: the path of a child's parent equals the parent node's path. Only the root has
		// a null parent.
		Log2.assertTrue(parent == null || entry.getParent().equals(parent.getEntry()));
		this.parent = parent;
		this.entry = entry;
	}

	@NotNull
	@Override
    public final String getName() {
		String name = entry.getName();
		return name;
	}

	/**
	 * Null only for the root node.
	 */
	public final FolderNode getParent2() {
		return parent;
	}

	@Override
	public Object getParent() {
		return getParent2();
	}

	@Override
	public String toString() {
		return entry.toString();
	}

	public RepositoryPath getEntry() {
		return entry;
	}

	/**
	 * Whether the path is under version control: a merged folder or file is not when the merge
	 * skipped it; a bare path node has no status and stands for a working-copy path.
	 */
	public boolean isVersioned() {
		MergeItemStatus status = this instanceof FolderNode ? ((FolderNode) this).getStatus() : this instanceof MergeFileNode ? ((MergeFileNode) this).getStatus() : null;
		return status != MergeItemStatus.SKIPPED;
	}

	/**
	 * Folders hold children; files and a bare path node do not.
	 */
	public boolean isDirectory() {
		return this instanceof ContainerNodeApi;
	}
}
