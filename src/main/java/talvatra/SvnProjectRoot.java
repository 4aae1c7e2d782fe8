/*
 * Ties one named working copy directory, its LocalRoot, an optional repository URL and the project
 * state to an SvnVcsModel it creates. The local refresh builds a status scanner factory from the
 * state's filters and a scan cache kept across calls, then runs two passes over the requested
 * scopes. The lock fetch reads all repository locks, rekeys them relative to this root's URL and
 * replays them through a lock-aware editor. Remote refresh operations throw, and a recorded change
 * only advances the model's youngest revision.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import lombok.SneakyThrows;

/**
 * One working copy root of an open project: the model of its files, which the local refresh brings
 * up to date by scanning the working copy's statuses below the refreshed locations.
 */
public final class SvnProjectRoot implements ProjectRoot, RefreshScope {
    private static final Logger2 LOG = Loggers.getLogger("talvatra.model.local");

    @NotNull
    private final String name;
    @NotNull
    private final File directory;
    @NotNull
    private final LocalRoot root;
    @Nullable
    private final RepoUrl url;
    @NotNull
    private final ProjectState state;
    @NotNull
    private final SvnVcsModel model;
    // The scan results of earlier scans of this root, which the scanners share.
    private final Map scannedCache = new HashMap();

    public SvnProjectRoot(@NotNull String name, @NotNull File directory, @NotNull LocalRoot root, @Nullable RepoUrl url, @NotNull ProjectState state) {
        this.name = name;
        this.directory = directory;
        this.root = root;
        this.url = url;
        this.state = state;
        // The model is created once here and lives as long as the root.
        this.model = new SvnVcsModel(directory, root);
    }

    @Override
    @NotNull
    public String getName() {
        return name;
    }

    @Override
    @NotNull
    public RepoRoot getRootPath() {
        return root.getRoot();
    }

    @Override
    @NotNull
    public RepoRoot getBase() {
        return root.getRoot();
    }

    @Override
    @NotNull
    public File getDirectory() {
        return directory;
    }

    @Override
    @NotNull
    public File getPath() {
        return directory;
    }

    @Override
    @NotNull
    public LocalRoot getRoot() {
        return root;
    }

    @Override
    @NotNull
    public VcsModel2 getModel() {
        return model;
    }

    /**
     * The root directory is the one file kept for the root.
     */
    @Override
    @NotNull
    public Collection getEntries() {
        // Each call returns a new one-element list whose RootEntry lambda yields the root
        // directory.
        return Collections.singletonList((RootEntry) () -> directory);
    }

    @Override
    @Nullable
    public RepoUrl getUrl() {
        return url;
    }

    @Override
    @Nullable
    public RepoUrl getRepoUrl() {
        return url;
    }

    @Override
    public void refreshLocal(@NotNull LocalRoot location, @NotNull List scopes, boolean fromCache, @NotNull Context context,
                             @NotNull CancelToken cancel) throws SubversionException {
        // Checked once before any work; later cancellation is left to the scans.
        if (cancel.isCancelled()) {
            throw new CancelledException();
        }
        FilterList filters = state.getFilters();
        // An empty FilterList is used when the state has no filters, so the options never hold
        // null.
        ScannerOptions options = new ScannerOptions(true, true, true, filters != null ? filters : new FilterList(Collections.emptyList()));
        // The factory shares scannedCache and works against the RepoRoot that getBase returns.
        StatusScannerFactory factory = new StatusScannerFactory(state, this, ChangeFlags.DEFAULT, new WorkingCopyRefresher(state, state),
            options, scannedCache, context, getBase());
        try {
            // The scan pass runs first; the second pass uses the same factory's reporter, so both
            // draw on the same options and cache.
            model.refresh(scopes, factory, RefreshPhase.LOCAL, text -> LOG.debug(name + ": " + text));
            model.refresh(scopes, factory.createReporter(true), RefreshPhase.LOCAL, text -> LOG.debug(name + ": " + text));
        } catch (ScanFailure e) {
            throw new CancelledException(e);
        } catch (VcsException e) {
            // A SubversionException wrapped in the VcsException is rethrown as is; any other cause
            // is wrapped in a TalvaTraException.
            throw e.getCause() instanceof SubversionException ? (SubversionException) e.getCause() : new TalvaTraException(e);
        }
    }

    /**
     * The root itself is the one path whose remote state is refreshed; the scopes below it are
     * refreshed through it.
     */
    @Override
    @NotNull
    public Collection getInvalidPaths() {
        // The empty relative path names the root itself, reported as a modified directory.
        return Collections.singletonList(new CachedChangedPath("", ChangeAction.MODIFY, NodeType.DIR, null, -1, ""));
    }

    @Override
    public void clearRemoteState() {
        // Like the other remote operations of this class, it always throws.
        throw new UnsupportedOperationException("remote state of " + name);
    }

    /**
     * Reads the repository locks and applies those below the scopes to the entries of the model in
     * the LOCKS phase; returns true when the server does not support locking.
     */
    @Override
    @SneakyThrows
    public boolean fetchLocks(@NotNull RepoRoot root, @NotNull Set scopes, @NotNull Context context, CancelToken progress) {
        // Both the repository root URL, known only once the root has been scanned, and this root's
        // URL must be present, and the URL must lie below the repository root.
        RepoUrl repositoryRoot = Log2.requireNonNull(model.getRootUrl());
        RepositoryPath base = Log2.requireNonNull(Log2.requireNonNull(url).getPathRelativeTo(repositoryRoot));
        // The locks of the whole repository are read at its root, where the session lies, and
        // keyed by their path relative to this root, as the lock editor reads them.
        Map found;
        try {
            found = LockScanner.fetchLocks(context, repositoryRoot, null, progress);
        } catch (Exception e) {
            // Only this error code turns into a true result; any other failure is rethrown,
            // SneakyThrows letting a checked exception pass undeclared.
            if (TalvaTraException.getErrorCode(e) == 200007) {
                return true;
            }
            throw e;
        }
        Map locks = new HashMap();
        for (Object path : found.keySet()) {
            // Each lock path is made relative to base; a path outside this root gives null and is
            // dropped, so only this working copy's locks are applied.
            RepositoryPath relative = RepositoryPath.fromString((String) path).relativeTo(base);
            if (relative != null) {
                locks.put(relative, found.get(path));
            }
        }
        ScannerFactory factory = new ScannerFactory() {
            @Override
            public Scanner createScanner(RepositoryPath rootPath, VcsModel2 fileProvider, List interfaces, ProgressMonitor monitor, boolean accessible) {
                // Every scanner the model asks for is a new LockAwareEditor over the same lock
                // map; the arguments are not read.
                return new LockAwareEditor(locks);
            }

            @Override
            public void store(File file, RepositoryPath row, NodeContext context) {
            }
        };
        try {
            // The set of scopes is copied into a list because refresh takes a list.
            model.refresh(new ArrayList(scopes), factory, RefreshPhase.LOCKS, text -> LOG.debug(name + ": " + text));
        } catch (VcsException e) {
            throw e.getCause() instanceof SubversionException ? (SubversionException) e.getCause() : new TalvaTraException(e);
        }
        return false;
    }

    @Override
    public void refreshPath(@NotNull RepositoryPath path, @NotNull Set scopes, @NotNull Context context, CancelToken progress) throws SubversionException {
        throw new UnsupportedOperationException("remote state of " + name);
    }

    @Override
    public boolean refreshExternals(@NotNull RepositoryPath path, @NotNull Set scopes, @NotNull Context context, CancelToken progress) throws SubversionException {
        throw new UnsupportedOperationException("remote state of " + name);
    }

    @Override
    public void refreshFiles(@NotNull RepositoryPath path, @NotNull List files, @NotNull Context context, @NotNull CancelToken cancel) throws SubversionException {
        throw new UnsupportedOperationException("remote state of " + name);
    }

    @Override
    public void tryRemove(@NotNull RepositoryPath path, @NotNull List directories, @NotNull Context context, @NotNull CancelToken cancel) throws SubversionException {
        throw new UnsupportedOperationException("remote state of " + name);
    }

    /**
     * The repository was seen at the revision; the entries of the scope show their new revision
     * after the local refresh that follows every command.
     */
    @Override
    public void recordChange(long revision, @NotNull PathScope scope, @Nullable ContentChange2 change) {
        // Only the model's youngest revision moves; scope and change are not read here.
        model.recordRevision(revision);
    }

    @Override
    public String toString() {
        return name + " (" + directory + ")";
    }
}
