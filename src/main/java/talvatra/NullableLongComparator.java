/*
 * Orders two nullable Longs with nulls after all values: a null first gives 1, a null second gives
 * -1, and two nulls give 0. The reversed flag does not affect nulls.
 */
package talvatra;

public final class NullableLongComparator {
    public static int compareNullable(Long first, Long second, boolean reversed) {
        if (first == null) {
            return second == null ? 0 : 1;
        } else {
            return second == null ? -1 : -Comparators.applyDirection(Comparators.compare(first, second), reversed);
        }
    }
}
