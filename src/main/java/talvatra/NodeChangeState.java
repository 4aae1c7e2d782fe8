/*
 * Encodes the two flags, dirty and changed, as one of four constants.
 */
package talvatra;

/**
 * What a directory node knows about the changes below it: whether there are any, and whether its
 * state is dirty (to be rescanned).
 */
public enum NodeChangeState {
    NONE,
    CHANGED,
    DIRTY,
    DIRTY_CHANGED;

    /**
     * E.g. of(true, false) gives DIRTY and of(false, true) gives CHANGED.
     */
    public static NodeChangeState of(boolean dirty, boolean changed) {
        if (dirty) {
            return changed ? DIRTY_CHANGED : DIRTY;
        }
        return changed ? CHANGED : NONE;
    }
}
