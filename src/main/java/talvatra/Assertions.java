/*
 * Static check helpers, each a one-line call into Log2, so all of them fail the same way.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Assertion helpers on top of {@link Log2}: a failed assertion is logged as a bug and thrown as a
 * BugException. requireNonNull hands the checked value back so that calls can be chained.
 */
public final class Assertions {
    private Assertions() {
    }

    public static @NotNull <T> T requireNonNull(T object) {
        Log2.requireNonNull(object);
        return object;
    }

    public static void assertNotNull(Object object) {
        Log2.requireNonNull(object);
    }

    public static void assertTrue(boolean condition) {
        Log2.assertTrue(condition);
    }

    /**
     * check is another name for assertTrue; both forward the same condition.
     */
    public static void check(boolean condition) {
        Log2.assertTrue(condition);
    }

    /**
     * The expected value comes first, then the one found; both go to Log2 unchanged.
     */
    public static void assertEquals(int expected, int found) {
        Log2.assertEquals(expected, found);
    }
}
