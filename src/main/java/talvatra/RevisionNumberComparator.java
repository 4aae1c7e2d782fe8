/*
 * Orders SvnLogCache objects by comparing their getName3 values as Comparable through
 * Comparators.compare. compare casts both arguments, so any other type raises ClassCastException.
 */
package talvatra;

import java.util.Comparator;

class RevisionNumberComparator implements Comparator {
    public int compareRevisionNumbers(SvnLogCache cacheOne, SvnLogCache cacheTwo) {
        return Comparators.compare((Comparable) cacheOne.getName3(), (Comparable) cacheTwo.getName3());
    }

    @Override // java.util.Comparator
    public int compare(Object objectOne, Object objectTwo) {
        SvnLogCache cache1 = (SvnLogCache) objectOne;
        SvnLogCache cache2 = (SvnLogCache) objectTwo;
        return compareRevisionNumbers(cache1, cache2);
    }
}
