/*
 * Thin wrappers over the library compare methods.
 */
package talvatra;

/**
 * Three-way comparisons in natural order, for use inside comparators.
 */
public final class ComparisonUtil {
    private ComparisonUtil() {
    }

    public static int compare(int a, int b) {
        // Integer.compare does not subtract, so extreme inputs such as MIN_VALUE and 1 cannot
        // overflow.
        return Integer.compare(a, b);
    }

    public static int compare(long a, long b) {
        return Long.compare(a, b);
    }

    /**
     * Natural order of the values (for strings: {@link String#compareTo}, as the key stores use).
     */
    public static <T extends Comparable<? super T>> int compare(T a, T b) {
        // A null first argument throws NullPointerException.
        return a.compareTo(b);
    }
}
