/*
 * Orders SvnPath objects by the comparable keys they expose; the raw compare casts both arguments,
 * so it suits only collections of SvnPath.
 */
package talvatra;

import java.util.Comparator;

/**
 * Comparator for {@link SvnPath} instances using their comparable keys.
 */
public class SvnPathComparator implements Comparator { //NOPMD

    /**
     * Create a new path comparator instance.
     */
    public SvnPathComparator() {
    }

    /**
     * Compare two {@link SvnPath} keys.
     *
     * @param a first state object
     * @param b second state object
     * @return result of comparison
     */
    public int compareKeys(final SvnPath a, final SvnPath b) {
        // Orders paths by the ordinal string order of their comparable keys.
        final PathString aKey = a.getComparableKey();
        final PathString bKey = b.getComparableKey();
        return aKey.compareTo2(bKey);
    }

    @Override
    public int compare(final Object a, final Object b) {
        // A non-SvnPath argument fails here with a ClassCastException.
        final SvnPath aKey = (SvnPath)a;
        final SvnPath bKey = (SvnPath)b;
        return compareKeys(aKey, bKey);
    }
}
