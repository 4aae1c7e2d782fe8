/*
 * Sorts '/'-separated path strings one segment at a time, which keeps every path directly ahead of
 * its descendants.
 */
package talvatra;

import java.util.Comparator;

/**
 * Orders '/'-separated path strings segment by segment, so a path comes right before its children:
 * "/a" < "/a/b" < "/a-b". compare casts both arguments to String.
 */
final class PathOrderComparator implements Comparator {
    @Override
    public int compare(Object left, Object right) {
        // The limit -1 keeps trailing empty segments, so "/a" splits into "", "a" and "/a/" into
        // "", "a", "". That makes "/a/" sort after "/a" by length.
        String[] leftSegments = ((String) left).split("/", -1);
        String[] rightSegments = ((String) right).split("/", -1);
        int count = Math.min(leftSegments.length, rightSegments.length);
        for (int i = 0; i < count; i++) {
            // Whole segments are compared, so "a" against "a-b" puts /a/b before /a-b. Plain
            // string order would put '-' ahead of '/'.
            int result = leftSegments[i].compareTo(rightSegments[i]);
            if (result != 0) {
                return result;
            }
        }
        return leftSegments.length - rightSegments.length;
    }
}
