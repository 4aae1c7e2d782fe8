/*
 * Resolves a file to its working-copy location through WorkingCopyPathResolver and wraps the
 * result. Instances come only from scan, because the constructor is private.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file or directory found below a working copy root, with its location in that working copy.
 */
final class ScanItem {
    @NotNull
    private final LocalRoot root;

    /**
     * Locates the file in the working copy of the given root, or in its top working copy when
     * aboveAdminDir is set. Returns null when the file lies outside that working copy, or when a
     * directory is asked for and the file is none.
     */
    @Nullable
    public static ScanItem scan(@NotNull LocalRoot root, @NotNull File file, @NotNull NodeKind3 kind, boolean aboveAdminDir) {
        LocalRoot base = aboveAdminDir ? LocalRoot.getTop(root) : root;
        // Maps the node kind onto the resolver's type. Any kind other than DIRECTORY or FILE
        // becomes UNKNOWN.
        NodeType type = kind == NodeKind3.DIRECTORY ? NodeType.DIR : kind == NodeKind3.FILE ? NodeType.FILE : NodeType.UNKNOWN;
        ChangeTarget target = WorkingCopyPathResolver.fromRoot(base.getRoot()).createDirectoryTarget(file, type);
        // Only a DIRECTORY request checks the kind of the target. A FILE or other request accepts
        // whatever target the resolver returns.
        if (target == null || kind == NodeKind3.DIRECTORY && !target.isDirectory()) {
            return null;
        }
        return new ScanItem(target.getLocation());
    }

    private ScanItem(@NotNull LocalRoot root) {
        this.root = root;
    }

    @NotNull
    public LocalRoot getRoot() {
        return root;
    }
}
