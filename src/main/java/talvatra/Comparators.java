/*
 * Provides the shared ordering rules: a case-insensitive string order with a case-sensitive tie
 * break, a natural order that compares digit runs by value, a dotted-version order built on both,
 * and null-first comparisons for objects. Many public names are aliases that end in the same few
 * methods, so changing one core method changes every alias. Digit runs are compared as text after
 * their leading zeros are stripped, and are never parsed into numbers.
 */
package talvatra;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Comparison helpers shared by the sorters and columns. Nulls sort before any value; the direction
 * helpers keep a result for ascending order and negate it for descending order.
 */
public final class Comparators {
    /** Case-insensitive order, ties broken case-sensitively. */
    public static final Comparator<String> STRING = Comparators::compareStrings;
    /**
     * These four constants and STRING are the same comparator instance.
     */
    public static final Comparator<String> STRING_ORDER = STRING;
    public static final Comparator<String> STRING_COMPARATOR = STRING;
    public static final Comparator<String> ORDER = STRING;
    public static final Comparator<String> FAMILY_ORDER = STRING;
    /** Like {@link #STRING}, but runs of digits compare by their numeric value. */
    public static final Comparator<String> NATURAL_STRING_ORDER = Comparators::compareNaturally;

    private Comparators() {
    }

    /**
     * Keeps the sign for ascending and flips it for descending; for example, a result of 3 becomes
     * -3 when descending.
     */
    public static int applyDirection(int result, boolean ascending) {
        return ascending ? result : -result;
    }

    /**
     * applyOrder, applySortOrder and orient all delegate to applyDirection.
     */
    public static int applyOrder(int result, boolean ascending) {
        return applyDirection(result, ascending);
    }

    public static int applySortOrder(int result, boolean ascending) {
        return applyDirection(result, ascending);
    }

    public static int orient(int result, boolean ascending) {
        return applyDirection(result, ascending);
    }

    public static int compare(int a, int b) {
        return Integer.compare(a, b);
    }

    public static int compare(long a, long b) {
        return Long.compare(a, b);
    }

    /** False sorts before true. */
    public static int compare(boolean a, boolean b) {
        return Boolean.compare(a, b);
    }

    public static int compare(@Nullable String a, @Nullable String b) {
        return compareStrings(a, b);
    }

    /**
     * Comparable values compare naturally, others by their text.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compare(@Nullable Object a, @Nullable Object b) {
        // Identical references, including two nulls, are equal before any type check.
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        // Checked before Comparable so that strings use the case-insensitive order instead of
        // String.compareTo.
        if (a instanceof String && b instanceof String) {
            return compareStrings((String) a, (String) b);
        }
        // Natural order applies only when b is an instance of a's class. Mixed types such as
        // Integer 5 and Long 10 fall back to text, where "10" sorts before "5", so 5 compares
        // greater.
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        return compareStrings(a.toString(), b.toString());
    }

    public static int compareInts(int a, int b) {
        return compare(a, b);
    }

    public static int compareLongs(long a, long b) {
        return compare(a, b);
    }

    public static int compareDoubles(double a, double b) {
        return Double.compare(a, b);
    }

    public static int compareBooleans(boolean a, boolean b) {
        return compare(a, b);
    }

    public static int compareValues(int a, int b) {
        return compare(a, b);
    }

    public static int compareValues(boolean a, boolean b) {
        return compare(a, b);
    }

    public static int compareValues(@Nullable Object a, @Nullable Object b) {
        return compare(a, b);
    }

    public static int compareObjects(@Nullable Object a, @Nullable Object b) {
        return compare(a, b);
    }

    public static int compareNullable(@Nullable Object a, @Nullable Object b) {
        return compare(a, b);
    }

    public static int compareNulls(@Nullable String a, @Nullable String b) {
        return compareStrings(a, b);
    }

    /**
     * Case-insensitive; strings differing only in case compare case-sensitively.
     */
    public static int compareStrings(@Nullable String a, @Nullable String b) {
        // The same reference or two nulls give 0; otherwise null sorts first.
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        final int result = a.compareToIgnoreCase(b);
        // The case-sensitive tie break keeps strings that differ only in case apart; for example,
        // "ABC" sorts before "abc" because 'A' is below 'a'.
        return result != 0 ? result : a.compareTo(b);
    }

    /**
     * Compares like {@link #compareStrings}, except that runs of digits compare by their numeric
     * value, so "file9" sorts before "file10".
     */
    public static int compareNaturally(@Nullable String a, @Nullable String b) {
        // If either string is null, the null-first rule of compareStrings applies.
        if (a == null || b == null) {
            return compareStrings(a, b);
        }
        int i = 0;
        int j = 0;
        // Two indices are needed because matched digit runs can have different lengths, as in
        // "a007" and "a7".
        while (i < a.length() && j < b.length()) {
            final char ca = a.charAt(i);
            final char cb = b.charAt(j);
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                final int endA = digitsEnd(a, i);
                final int endB = digitsEnd(b, j);
                final int result = compareDigits(a.substring(i, endA), b.substring(j, endB));
                // In "file9" vs "file10", the runs "9" and "10" differ by trimmed length, so the
                // result is negative.
                if (result != 0) {
                    return result;
                }
                // Runs of equal value, such as "07" and "7", are skipped as wholes.
                i = endA;
                j = endB;
                continue;
            }
            // Other characters compare lowercased, so case alone never decides at this point.
            final int result = Character.compare(Character.toLowerCase(ca), Character.toLowerCase(cb));
            if (result != 0) {
                return result;
            }
            i++;
            j++;
        }
        // When one string runs out, the one with characters left sorts after, e.g. "file" before
        // "file1". If both end together, compareStrings breaks the tie, so "a01" sorts before "a1"
        // because '0' is below '1'.
        final int result = compare(a.length() - i, b.length() - j);
        return result != 0 ? result : compareStrings(a, b);
    }

    /**
     * Compares dotted version strings part by part, numerically where both parts are numbers, so
     * "1.10" is newer than "1.9".
     */
    public static int compareVersions(@NotNull String a, @NotNull String b) {
        final String[] partsA = a.split("\\.");
        final String[] partsB = b.split("\\.");
        // The shorter version is padded with "0" parts, so "1" and "1.0" compare equal.
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            final String partA = i < partsA.length ? partsA[i] : "0";
            final String partB = i < partsB.length ? partsB[i] : "0";
            // The isEmpty checks matter because allMatch is true for an empty part, which input
            // such as "1..2" produces; such parts go to compareNaturally instead.
            final int result = partA.chars().allMatch(Character::isDigit) && partB.chars().allMatch(Character::isDigit)
                    && !partA.isEmpty() && !partB.isEmpty()
                    ? compareDigits(partA, partB)
                    : compareNaturally(partA, partB);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    /**
     * Two nulls count as equal; otherwise lengths and contents must match.
     */
    public static boolean areEqual(@Nullable byte[] a, @Nullable byte[] b) {
        return Arrays.equals(a, b);
    }

    public static boolean equal(@Nullable byte[] a, @Nullable byte[] b) {
        return areEqual(a, b);
    }

    /**
     * Orders by the path text with the case-insensitive rule, not by File.compareTo.
     */
    public static int compareByPath(@NotNull File a, @NotNull File b) {
        return compareStrings(a.getPath(), b.getPath());
    }

    /**
     * Returns the index just past the digit run that begins at start; it is called only where
     * start is a digit.
     */
    private static int digitsEnd(String s, int start) {
        int end = start;
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        return end;
    }

    /** Compares two runs of digits by value, without overflow for long runs. */
    private static int compareDigits(String a, String b) {
        // Once zeros are stripped, the longer run is the larger number, and runs of equal length
        // order correctly as text. For example, "007" vs "12" becomes "7" vs "12", which is
        // shorter and therefore smaller.
        final String trimmedA = stripLeadingZeros(a);
        final String trimmedB = stripLeadingZeros(b);
        final int result = compare(trimmedA.length(), trimmedB.length());
        return result != 0 ? result : trimmedA.compareTo(trimmedB);
    }

    private static String stripLeadingZeros(String digits) {
        int i = 0;
        // Stops before the last character, so "000" becomes "0" instead of an empty string.
        while (i < digits.length() - 1 && digits.charAt(i) == '0') {
            i++;
        }
        return digits.substring(i);
    }
}
