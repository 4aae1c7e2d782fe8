/*
 * Placeholder child shown in the tree with a fixed path "unscanned" and a label from its
 * constructor; NodeRenderer gives it no icon or suffix and shows the label as its name.
 */
package talvatra;

final class UnscannedNode extends RepositoryNode {
	private final String path;

	public UnscannedNode(RepositoryNode parent, String path) {
		super(parent, RepositoryPath.fromString("unscanned"));
		this.path = path;
	}

	@Override
	public String toString() {
		// Needs a non-null parent.
		return getParent().toString() + " unscanned";
	}

	@Override
	public boolean isSorted() {
		return false;
	}

	public String getLabel() {
		return path;
	}
}
