/*
 * Orders CachedChangedPath objects by their relative path alone, through PathUtil.COMPARATOR and
 * one shared instance. The prefix is ignored, so two paths with different prefixes compare by
 * their relative parts only.
 */
package talvatra;

import java.util.Comparator;

public class CachedChangedPathComparator implements Comparator {
    public static final CachedChangedPathComparator INSTANCE = new CachedChangedPathComparator();

    private CachedChangedPathComparator() {
        super();
    }

    public int compareRelativePaths(CachedChangedPath o1, CachedChangedPath o2) {
        return PathUtil.COMPARATOR.compare(o1.getRelativePath(), o2.getRelativePath());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareRelativePaths((CachedChangedPath) o1, (CachedChangedPath) o2);
    }
}
