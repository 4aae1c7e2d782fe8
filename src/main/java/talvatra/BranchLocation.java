/*
 * Value produced by BranchLayout.locate and consumed by its path-building methods. basePath and
 * relativePath, joined under the repository root, give the original path. describeLocation, also
 * used by toString, turns a location into display text. The static isTrunkPath, isBranchesPath and
 * isTagsPath test conventional folder names and read no instance state.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describes trunk, branch or tag location.
 */
public final class BranchLocation {
	/**
	 * TRUNK, BRANCH or TAG. It decides the text from describeLocation and whether branchName is
	 * set.
	 */
	private final @NotNull BranchKind kind;
	private final @NotNull RepositoryPath basePath;
	/**
	 * Path below the root of the trunk, branch or tag. It is root when the location is that root
	 * itself.
	 */
	private final @NotNull RepositoryPath relativePath;
	
	/**
	 * Null on trunk, and for branches and tags it holds the name.
	 */
	private final @Nullable String branchName;
	
	/**
	 * Describes location for display.
	 */
	public static String describeLocation(
	
		BranchLocation location
	) {
		
		if (location.kind == BranchKind.TRUNK) {
			
			return "trunk";
		} else if (location.kind == BranchKind.BRANCH) {
			
			// The kind is tested by identity, so any kind other than TRUNK and BRANCH is described
			// as a tag.
			return "branch '" + location.branchName + "'";
		} else {
			
			return "tag '" + location.branchName + "'";
		}
	}
	
	public static boolean isTrunkPath( RepositoryPath path) {
		
		// The comparison uses the default locale's lowercase, so results can vary with locale.
		return path.getName().toLowerCase().equals("trunk");
	}
	
	/**
	 * Tests the parent, not the path itself: "/branches/x" matches but "/branches" does not, and
	 * case is ignored.
	 */
	public static boolean isBranchesPath( RepositoryPath path) {
		
		RepositoryPath parent = path.getParent();
		
		// A path with no parent is never a branches or tags path.
		return parent != null && parent.getName().toLowerCase().equals("branches");
	}
	
	public static boolean isTagsPath( RepositoryPath path) {
		
		RepositoryPath parent = path.getParent();
		
		return parent != null && parent.getName().toLowerCase().equals("tags");
	}

	
	public BranchLocation(
	
		@NotNull BranchKind kind, 
		@NotNull RepositoryPath basePath,
		@NotNull RepositoryPath relativePath,
		
		@Nullable String branchName
	) {
		
		this.kind = kind;
		this.basePath = basePath;
		this.relativePath = relativePath;
		this.branchName = branchName;
	}
	
	@Override
	public String toString() {
		
		return describeLocation(this);
	}
	
	/**
	 * Get trunk, branch or tag kind.
	 * 
	 * @return branch kind
	 */
	public BranchKind getKind() {
		
		return kind;
	}
	
	/**
	 * Get root path of trunk, branch or tag, relative to repository root.
	 * 
	 * @return base path part
	 */
	public RepositoryPath getBasePath() {
		
		return basePath;
	}
	
	/**
	 * Get path relative to trunk, branch or tag root.
	 * 
	 * @return relative path part
	 */
	public RepositoryPath getRelativePath() {
		
		return relativePath;
	}
	
	/**
	 * Get branch or tag name.
	 * 
	 * @return branch or tag name or null on trunk
	 */
	public @Nullable String getBranchName() {
		
		return branchName;
	}
}
