package talvatra;

import java.util.Comparator;


/**
 * Orders nodes by natural order of their sort keys, so "file2" comes before "file10".
 */
final class NodeNameComparator2 implements Comparator<SelectionFactory2> {
    public int compareNames(SelectionFactory2 u1, SelectionFactory2 u2) {
        String name1 = StringUtils.toSortKey(u1.getName());
        String name2 = StringUtils.toSortKey(u2.getName());
        return Comparators.compareNaturally(name1, name2);
    }

    @Override
    public int compare(SelectionFactory2 u1, SelectionFactory2 u2) {
        return compareNames(u1, u2);
    }
}
