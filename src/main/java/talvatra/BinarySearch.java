/*
 * Searches a sorted list with a Comparison, where negative means the element lies before the
 * target, positive means after it, and zero is a match.
 */
package talvatra;

import java.util.List;

public class BinarySearch {
    public static Object find(List list, Comparison comparison) {
        int index = binarySearch(list, comparison);
        return index >= 0 ? list.get(index) : null;
    }

    public static int binarySearch(List list, Comparison comparison) {
        int low = 0;
        int high = list.size() - 1;

        while (low <= high) {
            int mid = low + high >> 1;
            int result = comparison.compare(list.get(mid));
            if (result < 0) {
                low = mid + 1;
            } else {
                if (result <= 0) {
                    return mid;
                }

                high = mid - 1;
            }
        }

        // When nothing matches, the result is -(insertion point + 1), e.g. -5 when all four
        // elements compare negative; find turns any negative result into null.
        return -(low + 1);
    }
}
