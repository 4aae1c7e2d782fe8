/*
 * Forwards checks to Log2 and hands the value back, so a check fits inside an expression such as
 * an assignment. notNull and the one-argument assertNotNull do the same as requireNonNull, and
 * check does the same as the one-argument assertTrue.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Typed assertion helpers on top of {@link Log2}: a failed check is logged as a bug and thrown as a
 * BugException; the checked value is handed back so that calls can be chained.
 */
public final class Checks {
    private Checks() {
    }

    public static @NotNull <T> T requireNonNull(T object) {
        Log2.requireNonNull(object);
        return object;
    }

    public static @NotNull <T> T notNull(T object) {
        return requireNonNull(object);
    }

    public static @NotNull <T> T assertNotNull(T object) {
        return requireNonNull(object);
    }

    /**
     * The message form goes to Log2 directly, so the message is kept.
     */
    public static @NotNull <T> T assertNotNull(T object, String message) {
        Log2.requireNonNull(object, message);
        return object;
    }

    public static void assertTrue(boolean condition) {
        Log2.assertTrue(condition);
    }

    public static void assertTrue(boolean condition, String info) {
        Log2.assertTrue(condition, info);
    }

    public static void check(boolean condition) {
        Log2.assertTrue(condition);
    }
}
