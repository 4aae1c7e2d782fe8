package talvatra;

import java.util.ArrayList;
import java.util.List;

public class TypedPath {

	private final RepoPath path;
	private final boolean directory;

    public static List<RepoPath> getPaths(List<TypedPath> typedPaths) {
		List<RepoPath> paths = new ArrayList<RepoPath>();
		for (TypedPath typedPath : typedPaths) {
			paths.add(typedPath.path);
		}
		return paths;
	}

	public TypedPath(RepoPath path, boolean directory) {
		// Stores a copy built from the text, so the canonical flag is not kept.
		this.path = RepoPath.fromString(path.getPath());
		this.directory = directory;
	}

	/** @noinspection EqualsWhichDoesntCheckParameterClass*/
	public boolean equals(Object obj) {
		throw new BugException();
	}

	@Override
	public int hashCode() {
		throw new BugException();
	}

	public String toString() {
		return (directory ? "directory" : "file") + " " + path.getPath();
	}

	public RepoPath getPath() {
		return path;
	}

	public boolean isDirectory() {
		return directory;
	}

}
