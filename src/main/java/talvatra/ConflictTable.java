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
public final class ConflictTable{
	private final @NotNull SvnUrl repositoryRoot;
	private final @NotNull SvnUrl projectRoot;
	private final @NotNull SvnUrl branchBase;
	private final @NotNull PathPatternList branchPatterns;
	private final @NotNull SvnUrl tagBase;
	private final @NotNull PathPatternList tagPatterns;
	
	/**
	 * Turns a located position into a layout path. The boolean is true for branches and false for
	 * tags, and findCounterpart reads it back through isRecursive.
	 */
	public static @Nullable LayoutPath fromLocation(
	
		ConflictInfo location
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
	static ConflictTable fromConfig(
	
		CachedItem config
	) {
		
		SvnUrl repositoryRoot = Assertions.requireNonNull(config.getRoot());
		
		SvnUrl branchBase = combinePatterns(repositoryRoot, config.getBranchPatterns());
		SvnUrl tagBase = combinePatterns(repositoryRoot, config.getTagPatterns());
		
		List<RepoPath> branchPatterns = relativePatterns(repositoryRoot, branchBase, config.getBranchPatterns());
		List<RepoPath> tagPatterns = relativePatterns(repositoryRoot, tagBase, config.getTagPatterns());
		
		return new ConflictTable(
			repositoryRoot,
			repositoryRoot.resolve(config.getTrunkPath()),
			branchBase,
			branchPatterns,
			tagBase,
			tagPatterns
		);
	}
	
	private ConflictTable(
	
		SvnUrl repositoryRoot,
		SvnUrl projectRoot,
		
		SvnUrl branchBase,
		List<RepoPath> branchPatterns,
		SvnUrl tagBase,
		List<RepoPath> tagPatterns
	) {
		
		this.repositoryRoot = repositoryRoot;
		this.projectRoot = projectRoot;
		
		this.branchBase = branchBase;
		this.branchPatterns = new PathPatternList(branchPatterns);
		
		this.tagBase = tagBase;
		this.tagPatterns = new PathPatternList(tagPatterns);
	}
	
	public SvnUrl getRepositoryRoot() {
		return repositoryRoot;
	}
	
	public SvnUrl getProjectRoot() {
		return projectRoot;
	}
	
	public SvnUrl getBranchBase() {
		return branchBase;
	}
	
	public SvnUrl getTagBase() {
		return tagBase;
	}
	
	/**
	 * Does svn URL belongs to any branch?
	 * 
	 * @param svnUrl svn URL
	 * 
	 * @return true when belongs to any branch
	 */
	public boolean isInBranches(
	
		@NotNull SvnUrl svnUrl
	) {
		
		// A null relative path means the URL is not at or below the base. In that case only an
		// ancestor relation to the base is tested.
		RepoPath svnPath = svnUrl.relativePathTo(branchBase);
		if (svnPath == null) {
			
			// Is child of branch base?
			return svnUrl.isUnder(branchBase);
		}
		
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
	
		@NotNull SvnUrl svnUrl
	) {
		
		RepoPath svnPath = svnUrl.relativePathTo(tagBase);
		if (svnPath == null) {
			
			// Is child of tag base?
			return svnUrl.isUnder(tagBase);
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
	
		@NotNull SvnUrl projectUrl
	) {
		
		// The check runs on paths only, so URLs on different hosts with equal paths compare equal.
		return projectUrl.getPath().isAncestorOrSelf(projectRoot.getPath());
	}
	
	/**
	 * Get branch name for given svn URL.
	 * 
	 * @param svnUrl svn URL
	 * 
	 * @return branch name or null
	 */
	public @Nullable String getBranchName(
	
		@NotNull SvnUrl svnUrl
	) {
		
		ConflictInfo location = locate(svnUrl);
		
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
	
		@NotNull SvnUrl svnUrl
	) {
		
		ConflictInfo location = locate(svnUrl);
		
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
	
		SvnUrl svnUrl
	) {
		
		// The trunk test uses isUnder with the URL as argument, the same call shape locate uses
		// for the repository root.
		return projectRoot.isUnder(svnUrl) || getBranchName(svnUrl) != null || getTagName(svnUrl) != null;
	}
	
	/**
	 * Find the counterpart of svn URL in the given branch, tag or trunk.
	 * 
	 * @param layoutPath target branch or tag, or null for trunk
	 * @param trunkUrl svn URL
	 * 
	 * @return counterpart URL or null
	 */
	public @Nullable SvnUrl findCounterpart(
	
		@Nullable LayoutPath layoutPath,
		
		@NotNull SvnUrl trunkUrl
	) {
		
		ConflictInfo trunkInfo = locate(trunkUrl);
		if (trunkInfo == null) {
			return null;
		}
		
		RepoPath relativePath = trunkInfo.getRelativePath();
		
		if (layoutPath == null) {
			
			return projectRoot.resolve(relativePath);
		}
		
		String path = layoutPath.getPath();
		// isRecursive tells a branch target (true) from a tag target (false).
		SvnUrl parentUrl = layoutPath.isRecursive() ? branchBase : tagBase;
		PathPatternList patterns = layoutPath.isRecursive() ? branchPatterns : tagPatterns;
		
		SvnUrl resultUrl;
		try {
			// If the name equals the last segment of the base and a "/" pattern is present, the
			// base itself is the branch. For example, with branch base "/branches/dev" and pattern
			// "/", the name "dev" gives the base URL.
			if (Objects.equals(path, parentUrl.getLastSegment()) && patterns.getRecursive()) {
				resultUrl = parentUrl;
			} else {
				// A malformed name makes resolveChild throw. Such a name yields null rather than
				// an error.
				resultUrl = parentUrl.resolveChild(RepoPath.fromString(path));
			}
		} catch (SubversionException e) {
			return null;
		}
		
		ConflictInfo resultInfo = locate(resultUrl);
		// The target has to resolve to a branch or tag root, not to a folder inside one.
		if (resultInfo == null || !resultInfo.getRelativePath().isRoot()) {
			return null;
		}
		
		if (!RepoPath.isWellFormed(path)) {
			return null;
		}
		
		// The trunk-relative tail is kept. For example, "/trunk/src/a.c" with branch "x" gives
		// "<branchBase>/x/src/a.c".
		return resultUrl.resolve(relativePath);
	}
	
	/**
	 * Get user-friendly path.
	 * 
	 * @param svnUrl svn URL
	 * 
	 * @return user-friendly path
	 */
	public String describePath(
	
		@NotNull SvnUrl svnUrl
	) {
		
		ConflictInfo location = locate(svnUrl);
		
		if (location == null) {
			
			return PathFormatter.INSTANCE.format(svnUrl);
		}
		
		String locationPrefix = ConflictInfo.describeLocation(location);
		RepoPath relativePath = location.getRelativePath();
		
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
	public @Nullable ConflictInfo locate(
	
		@NotNull SvnUrl svnUrl
	) {
		
		// Fast path: URL is outside of repository:
		if (!repositoryRoot.isUnder(svnUrl)) {
			
			return null;
		}
		
		return parseLocation(svnUrl.getPath());
	}
	
	/**
	 * Determine svn URL of relative location.
	 * 
	 * @param relativeInfo relative location
	 * 
	 * @return svn URL
	 */
	public @NotNull SvnUrl getPathOf(
	
		@NotNull ConflictInfo relativeInfo
	) {
		
		SvnUrl result = repositoryRoot.resolve(RepoPath.join(relativeInfo.getBasePath(), relativeInfo.getRelativePath()));
		return result;
	}
	
	/**
	 * Determine root svn URL of the trunk, branch or tag of relative location.
	 * 
	 * @param relativeInfo relative location
	 * 
	 * @return root svn URL
	 */
	public @NotNull SvnUrl getTrunkPath(
	
		@NotNull ConflictInfo relativeInfo
	) {
		
		ConflictInfo trunkInfo = new ConflictInfo(
			relativeInfo.getKind(),
			relativeInfo.getBasePath(),
			RepoPath.root,
			relativeInfo.getBranchName()
		);
		
		SvnUrl result = getPathOf(trunkInfo);
		return result;
	}
	
	private @Nullable ConflictInfo parseLocation(
	
		RepoPath svnPath
	) {
		
		// Outside of repository root:
		if (svnPath.relativeTo(repositoryRoot.getPath()) == null) {
			
			return null;
		}
		
		// Trunk is tested before branches and tags, so a trunk that lies under a branch base
		// always counts as trunk.
		RepoPath trunkRelativePath = svnPath.relativeTo(projectRoot.getPath());
		if (trunkRelativePath != null) {
			
			// Trunk:
			
			RepoPath basePath = projectRoot.relativePathTo(repositoryRoot);
			return new ConflictInfo(
				BranchKind.TRUNK, 
				basePath,
				trunkRelativePath,
				
				null
			);
		}
		
		RepoPath branchRelativePath = svnPath.relativeTo(branchBase.getPath());
		// relativeTo may return null here; findPrefix accepts null and returns null.
		RepoPath branchPrefix = branchPatterns.findPrefix(branchRelativePath);
		if (branchPrefix != null) {
			
			// Branch:
			
			RepoPath branchBaseRelative = branchBase.relativePathTo(repositoryRoot);
			String branchName;
			if (RepoPath.root.equals(branchPrefix)) {
				
				// With a "/" pattern the branch is the base itself, so its name is the base path
				// without the leading slash. For "/branches/dev" that gives "branches/dev".
				branchName = branchBaseRelative.getPath().substring(1);
			} else {
				
				branchName = branchPrefix.getPath().substring(1);
			}
			
			RepoPath branchRoot;
			branchRoot = RepoPath.join(branchBaseRelative, branchPrefix);
			RepoPath branchRelativePath1 = branchRelativePath.relativeTo(branchPrefix);
			
			return new ConflictInfo(
				BranchKind.BRANCH, 
				branchRoot,
				branchRelativePath1,
				
				branchName
			);
		}
		
		RepoPath tagRelativePath = svnPath.relativeTo(tagBase.getPath());
		RepoPath tagPrefix = tagPatterns.findPrefix(tagRelativePath);
		if (tagPrefix != null) {
			
			// Tag:
			
			String tagName;
			if (RepoPath.root.equals(tagPrefix)) {
				
				// With a "/" tag pattern, the name comes from the last segment of the full URL
				// path, not of the tag base.
				tagName = svnPath.getName();
			} else {
				
				tagName = tagPrefix.getPath().substring(1);
			}
			
			RepoPath tagRoot = RepoPath.join(tagBase.relativePathTo(repositoryRoot), tagPrefix);
			RepoPath tagRelativePath1 = tagRelativePath.relativeTo(tagPrefix);
			
			return new ConflictInfo(
				BranchKind.TAG,
				
				tagRoot,
				tagRelativePath1,
				
				tagName
			);
		}
		
		return null;
	}
	
	private static List<RepoPath> relativePatterns(
	
		SvnUrl repositoryRoot,
		SvnUrl trunkPath,
		
		List<RepoPath> patterns
	) {
		
		RepoPath baseRelativePath = trunkPath.relativePathTo(repositoryRoot);
		Assertions.requireNonNull(baseRelativePath);
		
		List<RepoPath> result = new ArrayList<RepoPath>();
		
		for (RepoPath pattern : patterns) {
			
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
	private static SvnUrl combinePatterns(
	
		SvnUrl repositoryRoot,
		List<RepoPath> paths
	) {
		
		// An empty pattern list leaves commonRoot null, and resolve then receives null.
		RepoPath commonRoot = null;
		for (RepoPath pattern : paths) {
			
			RepoPath literalPath = literalPrefix(pattern);
			if (commonRoot == null) {
				
				commonRoot = literalPath;
			} else {
				
				commonRoot = FileNameFormatter.commonAncestor(commonRoot, literalPath);
			}
		}
		
		return repositoryRoot.resolve(commonRoot);
	}
	
	private static RepoPath literalPrefix(
	
		RepoPath pattern
	) {
		
		RepoPath result = RepoPath.root;
		
		for (RepoPath ancestor : FileNameFormatter.getAncestors(pattern)) {
			
			if (hasWildcard(ancestor)) {
				
				return result;
			} else {
				
				result = ancestor;
			}
		}
		
		return result;
	}
	
	private static boolean hasWildcard(
	
		RepoPath pattern
	) {
		
		String name = pattern.getName();
		
		// Only the last segment is checked. Ancestors are checked separately by literalPrefix.
		return name.contains("*") || name.contains("?");
	}
}
