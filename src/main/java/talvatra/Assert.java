/*
 * Static check helpers that hand everything to Log2; assertTrue and isTrue are interchangeable,
 * and notNull returns its argument so it can be used inline in an expression.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Internal consistency checks on top of {@link Log2}: a failed check is logged as a bug and thrown as
 * a BugException.
 */
public final class Assert {
    private Assert() {
    }

    public static void assertTrue(boolean condition) {
        Log2.assertTrue(condition);
    }

    public static void isTrue(boolean condition) {
        Log2.assertTrue(condition);
    }

    public static @NotNull <T> T notNull(T object) {
        Log2.requireNonNull(object);
        return object;
    }
}
