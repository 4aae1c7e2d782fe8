package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Compares how lists of {@link RepositoryPath} should be sorted.
 * 
 */
public final class RepositoryPathComparator implements Comparator {

	/**
	 * Sorts the paths so that ancestors always come before descendants and descendants directly follow their
	 * ancestor.
	 */
	public static final RepositoryPathComparator HIERARCHICAL = new RepositoryPathComparator(true);
    /**
     * Sorts the paths alphabetically.
     */
    public static final RepositoryPathComparator FLAT = new RepositoryPathComparator(false);

	private final boolean hierarchical;

    public static List sortedCopy(Collection paths) {
        // Sorts a copy in flat order; the given collection is left unchanged.
        ArrayList copy = new ArrayList(paths);
        Collections.sort(copy, FLAT);
        return copy;
    }

    public static RepositoryPathComparator getHierarchical() {
		return HIERARCHICAL;
	}

	private RepositoryPathComparator(boolean hierarchical) {
		this.hierarchical = hierarchical;
	}

	public int comparePaths(RepositoryPath path1, RepositoryPath path2) {
		// Paths that compare equal by text are also equal here; the two modes only differ in
		// order.
		return CompareHelper.compare(hierarchical ? sortKey(path1) : path1.getPath(), hierarchical ? sortKey(path2) : path2.getPath());
	}

	private static String sortKey(RepositoryPath path) {
		// Separators become spaces, which sort below other printable characters, so "/a/b" (key "
		// a b ") comes before "/a-b" and a folder's children follow it directly.
		return (path.getPath() + "/").replace('/', ' ');
	}

	@Override
	public int compare(Object firstObject, Object secondObject) {
		return comparePaths((RepositoryPath) firstObject, (RepositoryPath) secondObject);
	}

}
