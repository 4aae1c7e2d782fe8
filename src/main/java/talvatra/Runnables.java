/*
 * Holds one empty lambda under five names. All five constants refer to the same object, so
 * comparing any two of them with == always yields true.
 */
package talvatra;

/**
 * Shared Runnable that does nothing, for callers that must pass a follow-up task but have none.
 */
public final class Runnables {
    public static final Runnable EMPTY = () -> {
    };
    public static final Runnable NO_OP = EMPTY;
    public static final Runnable NOOP = EMPTY;
    public static final Runnable NONE = EMPTY;
    public static final Runnable DEFAULT = EMPTY;

    private Runnables() {
    }
}
