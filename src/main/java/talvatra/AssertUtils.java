/*
 * Static helpers that only forward to Assertions, so a failure behaves exactly like the Assertions
 * check they call.
 */
package talvatra;

/**
 * Internal consistency checks; a failed check is a bug.
 */
public final class AssertUtils {
    private AssertUtils() {
    }

    public static void assertTrue(boolean condition) {
        Assertions.assertTrue(condition);
    }

    public static void assertNotNull(Object value) {
        Assertions.assertNotNull(value);
    }
}
