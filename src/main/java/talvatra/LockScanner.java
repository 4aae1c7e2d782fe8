/*
 * Fetches repository locks for a set of working-copy paths and reports when the server lacks lock
 * support. perform groups the paths by drive, expands each group into infinite-depth scopes,
 * optionally including externals, and asks each drive to fetch locks scope by scope. It then fires
 * a change on the project. The static fetchLocks opens the repository at a URL and returns the
 * properties found below it, turning two server error codes into one locking-not-supported error.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.ClientException;
import lombok.SneakyThrows;

public final class LockScanner
        implements Operation {
    private final ProjectState folder;
    private final List paths;
    private final RefreshSettings3 lockOption;

    @SneakyThrows
    public static Map getLocks2(LocalRoot root, Context context, CancelToken progress) {
        RepoUrl url = PathResolver2.resolveUrl(root, context);
        return fetchLocks(context, url, root, progress);
    }

    @SneakyThrows
    public static Map fetchLocks(Context context, RepoUrl baseUrl, LocalRoot root, CancelToken progress) {
        RemoteRepository repository = context.openRepository(baseUrl, progress);
        RepoUrl rootUrl = repository.getRootUrl();
        RepositoryPath relativePath = baseUrl.getPathRelativeTo(rootUrl);
        if (relativePath == null) {
            // The base URL must lie inside the repository root; otherwise there is no relative
            // path, and BugException reports both URLs.
            throw new BugException("baseLocation: " + baseUrl.toEncodedString() + ", location: " + rootUrl.toEncodedString());
        } else {
            try {
                return repository.getPropertiesAt(relativePath, Depth3.INFINITY);
            } catch (ClientException e) {
                // Any other client error is rethrown unchanged; @SneakyThrows lets this checked
                // exception leave without a throws clause.
                if (e.getAprError() != 200007 && e.getAprError() != 170003) {
                    throw e;
                } else {
                    LOG.warn("getLocks() original error: " + (new SvnErrorMessage(e)).getMessage2());
                    // The replacement exception carries 200007 whichever of the two codes was
                    // seen.
                    throw new TalvaTraException("Server does not support locking features", 200007);
                }
            }
        }
    }

    public LockScanner(ProjectState folder, List paths, RefreshSettings3 lockOption) {
        if (folder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (paths == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            this.folder = folder;
            this.paths = paths;
            this.lockOption = lockOption;
        }
    }

    @Override
    public EdtRunnable perform(Context context, CommandRequest request, CancelToken progress) {
        PathMultimap folders = PathMultimap.create();
        for (LocalRoot path : (List<LocalRoot>) paths) {
            DriveApplicability drive = Log2.requireNonNull(this.folder.getDrives()).findByDrive(path);
            // Paths outside every known drive are skipped without notice.
            if (drive == null) {
                continue;
            }
            folders.put(drive, path.getPath());
        }

        for (DriveApplicability drive : (Set<DriveApplicability>)folders.keySet()) {
            List list = new ArrayList();
            for (RepositoryPath repositoryPath : (Set<RepositoryPath>)folders.get(drive)) {
                list.add(new PathScope(repositoryPath, Depth3.INFINITY));
            }

            // Externals are included only when settings exist and ask for them; with null settings
            // they are left out.
            for (AuthnResult result : (List<AuthnResult>)RefreshRemoteStateOperation.collectPaths(drive, list, this.lockOption != null &&
                    this.lockOption.isRemoteStateScanExternals())) {
                for (PathScope scope : (List<PathScope>)result.getPaths()) {
                    // Each scope is fetched on its own, passed as a one-element set.
                    boolean locked = drive.fetchLocks(((LocalRoot) result.getKey()).getRoot(), Collections.singleton(scope), context, progress);
                    if (this.lockOption != null) {
                        checkServerSupport(locked, this.lockOption);
                    }
                }
            }
        }

        // When checkServerSupport throws, the remaining scopes are not fetched and fireChanged is
        // not reached.
        this.folder.fireChanged();
        return null;
    }

    @SneakyThrows
    public static void checkServerSupport(boolean serverCheck, RefreshSettings3 lockOption) {
        if (lockOption == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // A true result while lock scanning is enabled turns scanning off before throwing, so
            // the message appears once. A later call with scanning already off returns quietly.
            if (serverCheck && lockOption.isRemoteStateScanLocks()) {
                lockOption.setRemoteStateScanLocks(false);
                throw new TalvaTraException("Your server does not support locks. Therefore scanning for locks will be disabled for the next time you perform a Remote State refresh.\n\nTo enable this feature, you have to upgrade your server to a recent version. Open the Preferences dialog, Actions - Refresh - Remote State and select '" + RefreshStrings.scanLocksLabel() + "' again.");
            }
        }
    }
}
