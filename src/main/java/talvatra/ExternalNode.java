/*
 * Tree node for an externals mount point, whose kind follows from whether it currently holds an
 * ExternalInfo.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ExternalNode extends RepositoryNode {

	private ExternalInfo external;

	protected ExternalNode(@NotNull RepositoryNode parent, @NotNull RepositoryPath path, ExternalInfo external) {
		super(parent, path);
		setKind(LocationKind.ROOT);
		this.external = external;
	}

	@Override
	public synchronized LocationKind getKind() {
		// ROOT while an external is set, INTERMEDIATE after setExternal(null), whatever setKind
		// stored in the constructor.
		return external != null ? LocationKind.ROOT : LocationKind.INTERMEDIATE;
	}

	public synchronized void setExternal(ExternalInfo external) {
		this.external = external;
	}

	public synchronized ExternalInfo getExternal() {
		return external;
	}
}
