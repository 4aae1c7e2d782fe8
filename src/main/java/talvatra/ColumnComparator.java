/*
 * Compares two labels by delegating to Comparators.compareNaturally, so its ordering is exactly
 * that method's.
 */
package talvatra;

import java.util.Comparator;

/**
 * Orders the labels of the merge preview's tree: case-insensitive, with runs of digits compared by
 * their value, so "r9" comes before "r10".
 */
final class ColumnComparator implements Comparator<String> {
    @Override
    public int compare(String a, String b) {
        return Comparators.compareNaturally(a, b);
    }
}
