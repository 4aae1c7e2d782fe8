/*
 * Pairs a repository path with a flag marking it as a directory, rendered by toString as
 * "directory x" or "file x", and offers a helper that extracts the plain paths from a list.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

public class TypedPath {

	private final RepositoryPath path;
	private final boolean directory;

    public static List<RepositoryPath> getPaths(List<TypedPath> typedPaths) {
		List<RepositoryPath> paths = new ArrayList<RepositoryPath>();
		for (TypedPath typedPath : typedPaths) {
			paths.add(typedPath.path);
		}
		return paths;
	}

	public TypedPath(RepositoryPath path, boolean directory) {
		// The stored path is rebuilt through fromString from the caller's path string, not kept as
		// the caller's object.
		this.path = RepositoryPath.fromString(path.getPath());
		this.directory = directory;
	}

	/** @noinspection EqualsWhichDoesntCheckParameterClass*/
	public boolean equals(Object obj) {
		// Both equals and hashCode throw BugException, so instances cannot be compared or used as
		// hash keys.
		throw new BugException();
	}

	@Override
	public int hashCode() {
		throw new BugException();
	}

	public String toString() {
		return (directory ? "directory" : "file") + " " + path.getPath();
	}

	public RepositoryPath getPath() {
		return path;
	}

	public boolean isDirectory() {
		return directory;
	}

}
