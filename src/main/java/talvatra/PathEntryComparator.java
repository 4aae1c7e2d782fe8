/*
 * Orders any PathEntry by its full path through PathUtil.COMPARATOR and one shared instance;
 * unlike CachedChangedPathComparator, it takes the prefix into account.
 */
package talvatra;

import java.util.Comparator;

/**
 * Compare parts of a changed paths instance.
 */
public class PathEntryComparator  implements Comparator {
    public static final PathEntryComparator INSTANCE = new PathEntryComparator();

    private PathEntryComparator() {
        super();
    }

    public int comparePaths(PathEntry o1, PathEntry o2) {
        return PathUtil.COMPARATOR.compare(o1.getPath(), o2.getPath());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return comparePaths((PathEntry) o1, (PathEntry) o2);
    }
}
