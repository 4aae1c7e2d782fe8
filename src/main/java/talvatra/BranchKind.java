package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Describes whether SVN URL is located in main trunk, in child branch or in child tag.
 */
public final class BranchKind {
	public static final @NotNull BranchKind TRUNK = new BranchKind("trunk");
	public static final @NotNull BranchKind BRANCH = new BranchKind("branch");
	public static final @NotNull BranchKind TAG = new BranchKind("tag");
	
	/**
	 * Used only for toString.
	 */
	private final @NotNull String label;
	
	private BranchKind(
	
		String label
	) {
		
		this.label = label;
	}
	
	@Override
	public String toString() {
		return label;
	}
}
