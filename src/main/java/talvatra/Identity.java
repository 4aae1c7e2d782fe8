/*
 * of returns its argument unchanged, so of(x) == x for every x, null included.
 */
package talvatra;

/**
 * Lookups by identity: the object that stands for itself in == comparisons.
 */
public final class Identity {
    private Identity() {
    }

    public static Object of(Object value) {
        return value;
    }
}
