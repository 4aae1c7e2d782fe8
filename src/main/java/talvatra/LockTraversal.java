package talvatra;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Decides where lock information has to be looked for below a directory.
 */
public final class LockTraversal {
    private LockTraversal() {
    }

    /**
     * True when the directory or any node below it carries a lock.
     */
    public static boolean isLockedDir(@NotNull FileNode2 dir) {
        if (dir.isLocked()) {
            return true;
        }
        for (Iterator i = dir.getChildNodes().iterator(); i.hasNext();) {
            final Object child = i.next();
            if (child instanceof FileNode2 && isLockedDir((FileNode2) child)) {
                return true;
            }
        }
        return false;
    }
}
