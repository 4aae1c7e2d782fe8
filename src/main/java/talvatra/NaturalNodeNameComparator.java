/*
 * Compares directory nodes by name: each name is turned into a key with StringUtils.toSortKey, and
 * the two keys are compared with Comparators.compareNaturally. compare only delegates to
 * compareNames.
 */
package talvatra;

import java.util.Comparator;


/**
 * Orders nodes by natural order of their sort keys, so "file2" comes before "file10".
 */
final class NaturalNodeNameComparator implements Comparator<DirectoryNode> {
    public int compareNames(DirectoryNode u1, DirectoryNode u2) {
        String name1 = StringUtils.toSortKey(u1.getName());
        String name2 = StringUtils.toSortKey(u2.getName());
        return Comparators.compareNaturally(name1, name2);
    }

    @Override
    public int compare(DirectoryNode u1, DirectoryNode u2) {
        return compareNames(u1, u2);
    }
}
