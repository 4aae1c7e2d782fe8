/*
 * Holds one static object shared by every caller: set replaces it, clear nulls it, and get returns
 * null before any set or after a clear.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public final class SharedValue {
    private static Object value;

    @Nullable
    public static Object get() {
        return value;
    }

    public static void set(Object value) {
        SharedValue.value = value;
    }

    public static void clear() {
        value = null;
    }
}
