/*
 * Stateless helper with no instances; the answer depends only on whether the node's pending lock
 * is non-null, not on what that lock contains.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Decides where lock information has to be looked for below a directory.
 */
public final class LockTraversal {
    private LockTraversal() {
    }

    /**
     * True when the directory carries the lock descriptor that the local scan gives each versioned
     * directory with its depth, so repository locks can be applied below it.
     */
    public static boolean isLockedDir(@NotNull FileNode2 dir) {
        return dir.getPendingLock() != null;
    }
}
