/*
 * Creates a new directory path below a parent working-copy directory and, when asked to, calls the
 * client's checkout with empty depth on each created directory. execute stops with an exception if
 * the top-level directory of the path already exists. It then marks that directory for a full
 * rescan and creates each non-root ancestor of the relative path on disk, in the order
 * getAncestors returns them.
 */
package talvatra;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

final class CreateDirectoryCommand implements CommandExecutor {
    /**
     * Change types that the single target may have for the create-directory action to be offered;
     * CreateDirectoryOperation.isApplicable checks against it.
     */
    public static final Set supportedStates;
    @NotNull
    private final LocalRoot parentDir;
    @NotNull
    private final RepositoryPath relativePath;
    private final boolean addToVersioning;

    public CreateDirectoryCommand(LocalRoot parentDir, RepositoryPath relativePath, boolean addToVersioning) {
        // A root path has no top-level directory to create, so it is rejected here;
        // CreateDirectoryOperation.parsePath already maps root to null.
        Log2.assertTrue(!relativePath.isRoot());
        this.parentDir = parentDir;
        this.relativePath = relativePath;
        this.addToVersioning = addToVersioning;
    }

    @SneakyThrows
    @Override
    public EdtRunnable execute(Context context, ResultHandler2 factory, RescanListener tracker, CommandRequest request, CancelToken callback) {
        LOG.debug("Create directory " + this.relativePath + " based at " + this.parentDir + " (add=" + this.addToVersioning + ")");
        File baseLocation = this.parentDir.getFile();
        // Only the first segment is checked: for dir/subdir only base/dir is tested, and an
        // existing dir aborts even if subdir is new.
        File topDirectory = new File(baseLocation, this.relativePath.getTopLevel().getName());
        if (topDirectory.exists()) {
            throw new TalvaTraException("Directory '" + topDirectory.getAbsolutePath() + " already exists.");
        }

        // The mark covers the top-level directory together with everything below it.
        tracker.markInfinite(LocalRoot.appendPath(this.parentDir, this.relativePath.getTopLevel()));
        SvnClientAdapter client = context.createClient(factory.resolveSession(request, callback));
        List ancestors = RepositoryPaths.getAncestors(this.relativePath);
        // The root ancestor is baseLocation itself, which already exists, so it is left out of the
        // loop.
        ancestors.remove(RepositoryPath.root);
        Iterator i = ancestors.iterator();

        while (i.hasNext()) {
            RepositoryPath ancestor = (RepositoryPath)i.next();
            File directory = new File(baseLocation, ancestor.getPath());
            // mkdirs also returns false when the directory already exists, and that likewise ends
            // the command with an exception.
            if (!directory.mkdirs()) {
                throw new TalvaTraException("Could not create directory '" + directory.getAbsolutePath() + ".");
            }

            if (this.addToVersioning) {
                client.checkout(new LocalRoot(RepositoryPath.fromString(directory.getAbsolutePath()), RepoRoot.EMPTY), Depth3.EMPTY, false, false, true);
            }
        }

        return null;
    }

    static {
        supportedStates = ChangeType.setOf(new ChangeType[]{ChangeType.ADDED, ChangeType.UNCHANGED, ChangeType.CONFLICTED, ChangeType.UNVERSIONED, ChangeType.IGNORED, ChangeType.EXTERNAL, ChangeType.MERGED, ChangeType.REPLACED, ChangeType.SWITCHED, ChangeType.MODIFIED});
    }
}
