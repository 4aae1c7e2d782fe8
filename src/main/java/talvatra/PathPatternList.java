/*
 * Matches repository paths against a fixed list of path patterns, each split into one
 * SegmentMatcher per path component. matches asks whether a path lies strictly above some pattern.
 * findPrefix returns the leading part of a path that a pattern covers, trying the patterns in the
 * constructor's sorted order. A root path in the input sets the recursive flag.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PathPatternList {
	private final @NotNull List<List<SegmentMatcher>> patterns = new ArrayList<List<SegmentMatcher>>();
	private final boolean recursive;
	
	public PathPatternList(
	
		List<RepositoryPath> paths
	) {
		
		// Sort paths in ascending order:
		Collections.sort(paths, new LexicalPathComparator(this));
		
		// Sort paths in descending order:
		Collections.reverse(paths);
		
		boolean recursiveBuild = false;
		
		for (RepositoryPath path : paths) {
			
			// "/" will match all paths:
			recursiveBuild |= path.isRoot();
			
			// "/A" will be tokenized into A
			List<String> components = FileNameFormatter.getComponents(path);
			
			List<SegmentMatcher> matchers = new ArrayList<SegmentMatcher>();
			
			for (String component : components) {
				
				matchers.add(new SegmentMatcher(component));
			}
			
			patterns.add(matchers);
		}
		
		recursive = recursiveBuild;
	}
	
	/**
	 * Find the prefix of given path matched by a pattern.
	 * 
	 * @param svnPath svn URL path
	 * 
	 * @return matched prefix path or null
	 */
	public @Nullable RepositoryPath findPrefix(
	
		@Nullable RepositoryPath svnPath
	) {
		if (svnPath == null) {
			
			return null;
		}
		
		for (List<SegmentMatcher> matchers : patterns) {
			
			if (matchesSegments(svnPath, matchers)) {
				
				// Path lies above the pattern, so it has no prefix:
				return null;
			}
			
			RepositoryPath prefix = extractPrefix(svnPath, matchers);
			if (prefix != null) {
				
				return prefix;
			}
		}
		
		return null;
	}
	
	public boolean matches(
	
		RepositoryPath svnPath
	) {
		
		for (List<SegmentMatcher> matchers : patterns) {
			
			if (matchesSegments(svnPath, matchers)) {
				
				return true;
			}
		}
		
		return false;
	}
	
	public boolean getRecursive() {
		
		return recursive;
	}
	
	private static boolean matchesSegments(
	
		RepositoryPath svnPath,
		
		List<SegmentMatcher> matchers
	) {
		
		if (matchers.isEmpty()) {
			
			return false;
		}
		
		List<String> components = FileNameFormatter.getComponents(svnPath);
		
		// True only for a path with fewer components than the pattern whose components each match
		// in turn. With segments matching their own text, pattern /trunk/a/b gives true for
		// /trunk/a but false for /trunk/a/b and /trunk/a/b/c.
		if (matchers.size() <= components.size()) {
			
			return false;
		}
		
		for (int i = 0; i < components.size(); ++i) {
			
			String component = components.get(i);
			
			if (!matchers.get(i).matches(component)) {
				
				return false;
			}
		}
		
		return true;
	}
	
	private static @Nullable RepositoryPath extractPrefix(
	
		RepositoryPath svnPath,
		List<SegmentMatcher> matchers
	) {
		
		// A root path yields a prefix only for an empty pattern.
		if (svnPath.isRoot()) {
			
			return matchers.isEmpty() ? RepositoryPath.root : null;
		}
		
		List<String> components = FileNameFormatter.getComponents(svnPath);
		RepositoryPath result = RepositoryPath.root;
		
		// Called from findPrefix only after matchesSegments has failed, so a path shorter than the
		// pattern hits a mismatch at an index it has before components.get can run past its end.
		// Example: pattern /trunk with path /trunk/src/x yields /trunk.
		for (int i = 0; i < matchers.size(); ++i) {
			
			SegmentMatcher matcher = matchers.get(i);
			String component = components.get(i);
			
			if (!matcher.matches(component)) {
				
				return null;
			}
			
			result = RepositoryPath.append(result, component);
		}
		
		return result;
	}
}
