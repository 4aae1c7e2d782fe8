/*
 * fromConfig turns a TagBranchLayout into a trunk URL, a branch base and a tag base. Each base is
 * the common wildcard-free ancestor of its patterns, and the patterns are stored relative to that
 * base. locate is the core: it rejects URLs outside the repository root, then parseLocation tries
 * trunk, branches and tags in that order. It returns the first match as a BranchLocation holding
 * kind, root path, path below that root and name. Most queries are thin wrappers over locate.
 * isInBranches and isInTags instead test the pattern lists directly.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Maps SVN URLs to trunk, branch or tag locations from a configured layout. Branches and tags are
 * each held as one base URL plus patterns relative to that base.
 */
public final class BranchLayout{
	/**
	 * Every URL this layout resolves must lie under this root. locate checks this before any
	 * parsing.
	 */
	private final @NotNull RepoUrl repositoryRoot;
	/**
	 * The trunk URL: the repository root with the configured trunk path. Trunk-relative paths are
	 * appended to it.
	 */
	private final @NotNull RepoUrl projectRoot;
	/**
	 * Common literal ancestor of all branch patterns. Branch names and prefixes are taken relative
	 * to it.
	 */
	private final @NotNull RepoUrl branchBase;
	/**
	 * Branch patterns relative to branchBase, so a root prefix match means the base itself is the
	 * branch.
	 */
	private final @NotNull PathPatternList branchPatterns;
	/**
	 * Common literal ancestor of all tag patterns. Tag names are taken relative to it.
	 */
	private final @NotNull RepoUrl tagBase;
	/**
	 * Tag patterns relative to tagBase, used by both isInTags and parseLocation.
	 */
	private final @NotNull PathPatternList tagPatterns;
	
	/**
	 * Turns a located position into a layout path. The boolean is true for branches and false for
	 * tags, and findCounterpart reads it back through isRecursive.
	 */
	public static @Nullable LayoutPath fromLocation(
	
		BranchLocation location
	) {
		
		BranchKind kind = location.getKind();
		
		// Trunk has no layout path:
		if (kind == BranchKind.TRUNK) {
			return null;
		}
		
		return new LayoutPath(location.getBranchName(), kind == BranchKind.BRANCH);
	}
	
	/**
	 * The base is computed before the patterns because relativePatterns makes each pattern
	 * relative to it. Both steps assert non-null, so every pattern has to lie under its base.
	 */
	static BranchLayout fromConfig(
	
		TagBranchLayout config
	) {
		
		// The root is asserted non-null, since every other value here is derived from it.
		RepoUrl repositoryRoot = Assertions.requireNonNull(config.getRoot());
		
		RepoUrl branchBase = combinePatterns(repositoryRoot, config.getBranchPatterns());
		RepoUrl tagBase = combinePatterns(repositoryRoot, config.getTagPatterns());
		
		List<RepositoryPath> branchPatterns = relativePatterns(repositoryRoot, branchBase, config.getBranchPatterns());
		List<RepositoryPath> tagPatterns = relativePatterns(repositoryRoot, tagBase, config.getTagPatterns());
		
		// Unlike the two bases, the trunk URL comes straight from the configured trunk path, not
		// from patterns.
		return new BranchLayout(
			repositoryRoot,
			repositoryRoot.withPath(config.getTrunkPath()),
			branchBase,
			branchPatterns,
			tagBase,
			tagPatterns
		);
	}
	
	private BranchLayout(
	
		RepoUrl repositoryRoot,
		RepoUrl projectRoot,
		
		RepoUrl branchBase,
		List<RepositoryPath> branchPatterns,
		RepoUrl tagBase,
		List<RepositoryPath> tagPatterns
	) {
		
		this.repositoryRoot = repositoryRoot;
		this.projectRoot = projectRoot;
		
		this.branchBase = branchBase;
		this.branchPatterns = new PathPatternList(branchPatterns);
		
		this.tagBase = tagBase;
		this.tagPatterns = new PathPatternList(tagPatterns);
	}
	
	public RepoUrl getRepositoryRoot() {
		return repositoryRoot;
	}
	
	public RepoUrl getProjectRoot() {
		return projectRoot;
	}
	
	public RepoUrl getBranchBase() {
		return branchBase;
	}
	
	public RepoUrl getTagBase() {
		return tagBase;
	}
	
	/**
	 * Returns the same value as getRepositoryRoot.
	 */
	public RepoUrl getRootUrl() {
		return repositoryRoot;
	}
	
	/**
	 * Also returns the repository root, not the project root.
	 */
	public RepoUrl getBaseUrl() {
		return repositoryRoot;
	}
	
	/**
	 * Returns the same value as getBranchBase.
	 */
	public RepoUrl forBranches() {
		return branchBase;
	}
	
	/**
	 * Returns the same value as getTagBase.
	 */
	public RepoUrl forTags() {
		return tagBase;
	}
	
	public @Nullable BranchLocation getBranchLocation(
	
		@NotNull RepoUrl svnUrl
	) {
		
		return locate(svnUrl);
	}
	
	/**
	 * Whether svn URL lies in trunk, a branch or a tag.
	 */
	public boolean matches(
	
		@NotNull RepoUrl svnUrl
	) {
		
		return locate(svnUrl) != null;
	}
	
	/**
	 * Whether svn URL is a folder above the branch or tag base.
	 */
	public boolean isAboveBranchFolders(
	
		@NotNull RepoUrl svnUrl
	) {
		
		// Only strict ancestors count, because a URL equal to a base is excluded; isBranchFolder
		// covers equality. For base ".../branches", its parent folder qualifies but the base
		// itself does not.
		return !svnUrl.equals(branchBase) && svnUrl.isAncestorOf(branchBase)
			|| !svnUrl.equals(tagBase) && svnUrl.isAncestorOf(tagBase);
	}
	
	/**
	 * Whether svn URL is the branch or the tag base.
	 */
	public boolean isBranchFolder(
	
		@NotNull RepoUrl svnUrl
	) {
		
		return svnUrl.equals(branchBase) || svnUrl.equals(tagBase);
	}
	
	/**
	 * Whether svn URL lies below the branch or tag base without being in a branch or tag.
	 */
	public boolean isInsideBranchFolder(
	
		@NotNull RepoUrl svnUrl
	) {
		
		// Because locate tests trunk first, a trunk URL lying under a base also returns false
		// here.
		return (branchBase.isAncestorOf(svnUrl) || tagBase.isAncestorOf(svnUrl)) && locate(svnUrl) == null;
	}
	
	/**
	 * Does svn URL belongs to any branch?
	 * 
	 * @param svnUrl svn URL
	 * 
	 * @return true when belongs to any branch
	 */
	public boolean isInBranches(
	
		@NotNull RepoUrl svnUrl
	) {
		
		// A null relative path means the URL is not at or below the base. In that case only an
		// ancestor relation to the base is tested.
		RepositoryPath svnPath = svnUrl.getRelativePathTo(branchBase);
		// A URL above the base returns true, so the repository root counts as in branches whenever
		// the base lies below it.
		if (svnPath == null) {
			
			// Is child of branch base?
			return svnUrl.isAncestorOf(branchBase);
		}
		
		// The path relative to the base is matched against the patterns. Unlike locate, this tests
		// neither the repository root nor trunk first.
		return branchPatterns.matches(svnPath);
	}
	
	/**
	 * Does svn URL belongs to any tag?
	 * 
	 * @param svnUrl svn URL
	 * 
	 * @return true when belongs to any tag
	 */
	public boolean isInTags(
	
		@NotNull RepoUrl svnUrl
	) {
		
		// Follows the same logic as isInBranches, using the tag base and the tag patterns.
		RepositoryPath svnPath = svnUrl.getRelativePathTo(tagBase);
		if (svnPath == null) {
			
			// Is child of tag base?
			return svnUrl.isAncestorOf(tagBase);
		}
		
		return tagPatterns.matches(svnPath);
	}
	
	/**
	 * Whether the path of svn URL is the trunk path or one of its ancestors.
	 * 
	 * @param projectUrl svn URL
	 * 
	 * @return true when the path of svn URL is the trunk path or one of its ancestors
	 */
	public boolean isRoot(
	
		@NotNull RepoUrl projectUrl
	) {
		
		// The check runs on paths only, so URLs on different hosts with equal paths compare equal.
		return projectUrl.getPathInfo().isAncestorOrSelf(projectRoot.getPathInfo());
	}
	
	/**
	 * Get branch name for given svn URL.
	 * 
	 * @param svnUrl svn URL
	 * 
	 * @return branch name or null
	 */
	public @Nullable String getBranchName(
	
		@NotNull RepoUrl svnUrl
	) {
		
		BranchLocation location = locate(svnUrl);
		
		if (location != null && location.getKind() == BranchKind.BRANCH) {
			return location.getBranchName();
		}
		
		return null;
	}
	
	/**
	 * Get tag name for given svn URL.
	 * 
	 * @param svnUrl svn URL
	 * 
	 * @return tag name or null
	 */
	public @Nullable String getTagName(
	
		@NotNull RepoUrl svnUrl
	) {
		
		BranchLocation location = locate(svnUrl);
		
		if (location != null && location.getKind() == BranchKind.TAG) {
			return location.getBranchName();
		}
		
		return null;
	}
	
	/**
	 * Whether SVN URL is known.
	 * 
	 * @param svnUrl svn URL
	 * 
	 * @return true when svn URL belongs to trunk, a branch or a tag
	 */
	public boolean isKnown(
	
		RepoUrl svnUrl
	) {
		
		// The trunk test uses isUnder with the URL as argument, the same call shape locate uses
		// for the repository root.
		return projectRoot.isAncestorOf(svnUrl) || getBranchName(svnUrl) != null || getTagName(svnUrl) != null;
	}
	
	/**
	 * Find the counterpart of svn URL in the given branch, tag or trunk.
	 * 
	 * @param layoutPath target branch or tag, or null for trunk
	 * @param trunkUrl svn URL
	 * 
	 * @return counterpart URL or null
	 */
	public @Nullable RepoUrl findCounterpart(
	
		@Nullable LayoutPath layoutPath,
		
		@NotNull RepoUrl trunkUrl
	) {
		
		// The source URL may lie in trunk, a branch or a tag. Only its path below that root is
		// carried over.
		BranchLocation trunkInfo = locate(trunkUrl);
		if (trunkInfo == null) {
			return null;
		}
		
		RepositoryPath relativePath = trunkInfo.getRelativePath();
		
		// No layout path means trunk: the tail is appended to the trunk URL without further
		// checks.
		if (layoutPath == null) {
			
			return projectRoot.withPath(relativePath);
		}
		
		String path = layoutPath.getPath();
		// isRecursive tells a branch target (true) from a tag target (false).
		RepoUrl parentUrl = layoutPath.isRecursive() ? branchBase : tagBase;
		// The pattern list is chosen to match the base, so the root-pattern test below looks at
		// the same side.
		PathPatternList patterns = layoutPath.isRecursive() ? branchPatterns : tagPatterns;
		
		RepoUrl resultUrl;
		try {
			// If the name equals the last segment of the base and a "/" pattern is present, the
			// base itself is the branch. For example, with branch base "/branches/dev" and pattern
			// "/", the name "dev" gives the base URL.
			if (Objects.equals(path, parentUrl.getRevisionText()) && patterns.getRecursive()) {
				resultUrl = parentUrl;
			} else {
				// A malformed name makes resolveChild throw. Such a name yields null rather than
				// an error.
				resultUrl = parentUrl.withMergedPath(RepositoryPath.fromString(path));
			}
		} catch (SubversionException e) {
			return null;
		}
		
		// Re-locating the candidate confirms the layout recognises it. A name matching no pattern
		// therefore yields null.
		BranchLocation resultInfo = locate(resultUrl);
		// The target has to resolve to a branch or tag root, not to a folder inside one.
		if (resultInfo == null || !resultInfo.getRelativePath().isRoot()) {
			return null;
		}
		
		// The name is validated only after the lookup, so an ill-formed name yields null even if a
		// location matched.
		if (!RepositoryPath.isWellFormed(path)) {
			return null;
		}
		
		// The trunk-relative tail is kept. For example, "/trunk/src/a.c" with branch "x" gives
		// "<branchBase>/x/src/a.c".
		return resultUrl.withPath(relativePath);
	}
	
	/**
	 * Returns the same value as findCounterpart.
	 */
	public @Nullable RepoUrl resolve(
	
		@Nullable LayoutPath layoutPath,
		
		@NotNull RepoUrl trunkUrl
	) {
		
		return findCounterpart(layoutPath, trunkUrl);
	}
	
	/**
	 * Get user-friendly path.
	 * 
	 * @param svnUrl svn URL
	 * 
	 * @return user-friendly path
	 */
	public String describePath(
	
		@NotNull RepoUrl svnUrl
	) {
		
		// A URL outside the layout is formatted plainly. Inside, a root gives just the location
		// text, such as "branch 'x'". A deeper path gives its relative form followed by the
		// location in parentheses.
		BranchLocation location = locate(svnUrl);
		
		if (location == null) {
			
			return PathFormatter.INSTANCE.format(svnUrl);
		}
		
		String locationPrefix = BranchLocation.describeLocation(location);
		RepositoryPath relativePath = location.getRelativePath();
		
		if (relativePath.isRoot()) {
			
			return locationPrefix;
		}
		
		return FileNameFormatter.toRelativeString(relativePath) + " (" + locationPrefix + ")";
	}
	
	/**
	 * Determine trunk, branch or tag location and its relative path.
	 * 
	 * @param svnUrl svn URL
	 * 
	 * @return trunk, branch or tag location or null when outside
	 */
	public @Nullable BranchLocation locate(
	
		@NotNull RepoUrl svnUrl
	) {
		
		// Fast path: URL is outside of repository:
		if (!repositoryRoot.isAncestorOf(svnUrl)) {
			
			return null;
		}
		
		// From here on only the path of the URL is parsed; the ancestor test above has already
		// settled the rest of the URL.
		return parseLocation(svnUrl.getPathInfo());
	}
	
	/**
	 * Determine svn URL of relative location.
	 * 
	 * @param relativeInfo relative location
	 * 
	 * @return svn URL
	 */
	public @NotNull RepoUrl getPathOf(
	
		@NotNull BranchLocation relativeInfo
	) {
		
		// basePath is relative to the repository root, so joining it with the relative path under
		// the root rebuilds the URL that locate split.
		RepoUrl result = repositoryRoot.withPath(RepositoryPath.join(relativeInfo.getBasePath(), relativeInfo.getRelativePath()));
		return result;
	}
	
	/**
	 * Determine root svn URL of the trunk, branch or tag of relative location.
	 * 
	 * @param relativeInfo relative location
	 * 
	 * @return root svn URL
	 */
	public @NotNull RepoUrl getTrunkPath(
	
		@NotNull BranchLocation relativeInfo
	) {
		
		// The location is copied with a root relative path, so the result is the root of its
		// trunk, branch or tag, whichever kind it has.
		BranchLocation trunkInfo = new BranchLocation(
			relativeInfo.getKind(),
			relativeInfo.getBasePath(),
			RepositoryPath.root,
			relativeInfo.getBranchName()
		);
		
		RepoUrl result = getPathOf(trunkInfo);
		return result;
	}
	
	private @Nullable BranchLocation parseLocation(
	
		RepositoryPath svnPath
	) {
		
		// Outside of repository root:
		if (svnPath.relativeTo(repositoryRoot.getPathInfo()) == null) {
			
			return null;
		}
		
		// Trunk is tested before branches and tags, so a trunk that lies under a branch base
		// always counts as trunk.
		RepositoryPath trunkRelativePath = svnPath.relativeTo(projectRoot.getPathInfo());
		if (trunkRelativePath != null) {
			
			// Trunk:
			
			RepositoryPath basePath = projectRoot.getRelativePathTo(repositoryRoot);
			// basePath is the trunk path relative to the repository root. trunkRelativePath is the
			// part below trunk, which is root for trunk itself.
			return new BranchLocation(
				BranchKind.TRUNK, 
				basePath,
				trunkRelativePath,
				
				null
			);
		}
		
		RepositoryPath branchRelativePath = svnPath.relativeTo(branchBase.getPathInfo());
		// relativeTo may return null here; findPrefix accepts null and returns null.
		RepositoryPath branchPrefix = branchPatterns.findPrefix(branchRelativePath);
		// Judging by its use below, the prefix is the part of the path matched by a branch
		// pattern, that is, the branch root relative to the base.
		if (branchPrefix != null) {
			
			// Branch:
			
			RepositoryPath branchBaseRelative = branchBase.getRelativePathTo(repositoryRoot);
			String branchName;
			if (RepositoryPath.root.equals(branchPrefix)) {
				
				// With a "/" pattern the branch is the base itself, so its name is the last
				// segment of the base path. For "/branches/dev" that gives "dev".
				branchName = branchBaseRelative.getName();
			} else {
				
				// The prefix starts with "/", so dropping the first character gives the name. A
				// multi-segment prefix such as "/team/x" keeps its inner slash and gives "team/x".
				branchName = branchPrefix.getPath().substring(1);
			}
			
			RepositoryPath branchRoot;
			// The branch root is the base path joined with the matched prefix. What lies below it
			// becomes the relative path.
			branchRoot = RepositoryPath.join(branchBaseRelative, branchPrefix);
			RepositoryPath branchRelativePath1 = branchRelativePath.relativeTo(branchPrefix);
			
			return new BranchLocation(
				BranchKind.BRANCH, 
				branchRoot,
				branchRelativePath1,
				
				branchName
			);
		}
		
		RepositoryPath tagRelativePath = svnPath.relativeTo(tagBase.getPathInfo());
		RepositoryPath tagPrefix = tagPatterns.findPrefix(tagRelativePath);
		if (tagPrefix != null) {
			
			// Tag:
			
			String tagName;
			if (RepositoryPath.root.equals(tagPrefix)) {
				
				// With a "/" tag pattern, the name comes from the last segment of the tag base,
				// not of the full URL path.
				tagName = tagBase.getPathInfo().getName();
			} else {
				
				// As for branches, the leading "/" of the prefix is dropped to form the tag name.
				tagName = tagPrefix.getPath().substring(1);
			}
			
			RepositoryPath tagRoot = RepositoryPath.join(tagBase.getRelativePathTo(repositoryRoot), tagPrefix);
			RepositoryPath tagRelativePath1 = tagRelativePath.relativeTo(tagPrefix);
			
			return new BranchLocation(
				BranchKind.TAG,
				
				tagRoot,
				tagRelativePath1,
				
				tagName
			);
		}
		
		// The path is under the repository root but in none of trunk, branches or tags.
		return null;
	}
	
	private static List<RepositoryPath> relativePatterns(
	
		RepoUrl repositoryRoot,
		RepoUrl trunkPath,
		
		List<RepositoryPath> patterns
	) {
		
		RepositoryPath baseRelativePath = trunkPath.getRelativePathTo(repositoryRoot);
		Assertions.requireNonNull(baseRelativePath);
		
		List<RepositoryPath> result = new ArrayList<RepositoryPath>();
		
		for (RepositoryPath pattern : patterns) {
			
			// A pattern outside the base fails this assertion, so the base must cover every
			// pattern.
			pattern = pattern.relativeTo(baseRelativePath);
			Assertions.requireNonNull(pattern);
			result.add(pattern);
		}
		
		return result;
	}
	
	/**
	 * Calculates single base URL for all pattern paths.
	 * 
	 * <p> The base URL is common ancestor of all literal pattern paths. Each literal
	 * pattern path is created by substring from beginning of pattern path up to first
	 * ancestor containing file mask.
	 * 
	 * @param repositoryRoot repository root
	 * @param paths path patterns
	 * 
	 * @return base URL of path patterns
	 */
	private static RepoUrl combinePatterns(
	
		RepoUrl repositoryRoot,
		List<RepositoryPath> paths
	) {
		
		// An empty pattern list leaves commonRoot null, and resolve then receives null.
		RepositoryPath commonRoot = null;
		for (RepositoryPath pattern : paths) {
			
			RepositoryPath literalPath = literalPrefix(pattern);
			if (commonRoot == null) {
				
				commonRoot = literalPath;
			} else {
				
				commonRoot = FileNameFormatter.commonAncestor(commonRoot, literalPath);
			}
		}
		
		return repositoryRoot.withPath(commonRoot);
	}
	
	private static RepositoryPath literalPrefix(
	
		RepositoryPath pattern
	) {
		
		RepositoryPath result = RepositoryPath.root;
		
		// Walks the ancestors in the order getAncestors yields them and stops at the first one
		// whose last segment has a wildcard. It returns the ancestor seen just before, or root if
		// the first one already has a wildcard.
		for (RepositoryPath ancestor : FileNameFormatter.getAncestors(pattern)) {
			
			if (hasWildcard(ancestor)) {
				
				return result;
			} else {
				
				result = ancestor;
			}
		}
		
		return result;
	}
	
	private static boolean hasWildcard(
	
		RepositoryPath pattern
	) {
		
		String name = pattern.getName();
		
		// Only the last segment is checked. Ancestors are checked separately by literalPrefix.
		return name.contains("*") || name.contains("?");
	}
}
