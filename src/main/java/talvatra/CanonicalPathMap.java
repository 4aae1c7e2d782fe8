/*
 * Wraps a HashMap whose keys pass through the canonicalizer on put, get and containsPath, so paths
 * with the same canonical form share one entry.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/** Map keyed by paths, which are normalized by a {@link PathCanonicalizer}. */
public class CanonicalPathMap {

	private final PathCanonicalizer canonicalizer;
	/**
	 * Keys are stored canonicalized, so keys() returns the canonical forms, not the paths passed
	 * to put.
	 */
	private final Map map = new HashMap(); // Map<RepositoryPath, Object>

	public CanonicalPathMap(PathCanonicalizer canonicalizer) {
		this.canonicalizer = canonicalizer;
	}

	public Set keys() {
		return map.keySet();
	}

	@Nullable
	public Object get(RepositoryPath path) {
		// Lookups use the same canonicalization as put, so with CASE_INSENSITIVE "/A" finds an
		// entry stored as "/a".
		path = canonicalizer.canonicalize(path);
		return map.get(path);
	}

	public void put(RepositoryPath path, Object value) {
		path = canonicalizer.canonicalize(path);
		// Two paths that canonicalize alike overwrite each other, and the later value wins.
		map.put(path, value);
	}

	public boolean containsPath(RepositoryPath path) {
		// Checks for the key, so a path mapped to null still counts, unlike a null returned from
		// get.
		return map.containsKey(canonicalizer.canonicalize(path));
	}

}
