/*
 * Finds, through the session factory, the working-copy root that contains a file, and returns a
 * locator rooted there with the default policy.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sets up status scans of single directories for the command server, which has no project model
 * to scan through.
 */
final class StatusScanner2 {

    private StatusScanner2() {
    }

    /**
     * A locator for scanning the file to the given depth within its working copy, or null when
     * the file lies in no working copy and so has nothing to scan.
     */
    @Nullable
    public static FileLocator buildTree(@NotNull File file, @NotNull Depth3 depth, @NotNull SvnSessionFactory factory) {
        final File root = FileLocator.findAdminRoot(file, factory);
        if (root == null) {
            return null;
        }
        // The locator covers the whole working copy, so the caller's scan of the file to the given
        // depth stays inside it.
        return FileLocator.createWalker(root, root, Policy.DEFAULT, factory);
    }
}
