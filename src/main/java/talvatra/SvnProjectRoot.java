package talvatra;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One working copy root of an open project: the model of its files, which the local refresh brings
 * up to date by scanning the working copy's statuses below the refreshed locations.
 */
public final class SvnProjectRoot implements ProjectRoot, RefreshScope {
    private static final Logger2 LOG = LoggerFactory2.getLogger("talvatra.model.local");

    @NotNull
    private final String name;
    @NotNull
    private final File directory;
    @NotNull
    private final LocalRoot root;
    @Nullable
    private final RepoUrl url;
    @NotNull
    private final ChangeEvent2 state;
    @NotNull
    private final SvnVcsModel model;
    // The scan results of earlier scans of this root, which the scanners share.
    private final Map scannedCache = new HashMap();

    public SvnProjectRoot(@NotNull String name, @NotNull File directory, @NotNull LocalRoot root, @Nullable RepoUrl url, @NotNull ChangeEvent2 state) {
        this.name = name;
        this.directory = directory;
        this.root = root;
        this.url = url;
        this.state = state;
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
                             @NotNull ProgressCallback3 cancel) throws SubversionException {
        if (cancel.isCancelled()) {
            throw new CancelledException();
        }
        FilterList filters = state.getFilters();
        ScannerOptions options = new ScannerOptions(true, true, true, filters != null ? filters : new FilterList(Collections.emptyList()));
        StatusScannerFactory factory = new StatusScannerFactory(state, this, ChangeFlags.DEFAULT, new WorkingCopyRefresher(state, state),
            options, scannedCache, context, getBase());
        try {
            model.refresh(scopes, factory, RefreshPhase.LOCAL, text -> LOG.debug(name + ": " + text));
        } catch (ScanFailure e) {
            throw new CancelledException(e);
        } catch (VcsException e) {
            throw e.getCause() instanceof SubversionException ? (SubversionException) e.getCause() : new TalvaTraException(e);
        }
    }

    @Override
    @NotNull
    public Collection getInvalidPaths() {
        throw new UnsupportedOperationException("remote state of " + name);
    }

    @Override
    public void clearRemoteState() {
        throw new UnsupportedOperationException("remote state of " + name);
    }

    @Override
    public boolean fetchLocks(@NotNull RepoRoot root, @NotNull Set scopes, @NotNull Context context, ProgressCallback3 progress) {
        throw new UnsupportedOperationException("remote state of " + name);
    }

    @Override
    public void refreshPath(@NotNull RepositoryPath path, @NotNull Set scopes, @NotNull Context context, ProgressCallback3 progress) throws SubversionException {
        throw new UnsupportedOperationException("remote state of " + name);
    }

    @Override
    public boolean refreshExternals(@NotNull RepositoryPath path, @NotNull Set scopes, @NotNull Context context, ProgressCallback3 progress) throws SubversionException {
        throw new UnsupportedOperationException("remote state of " + name);
    }

    @Override
    public void refreshFiles(@NotNull RepositoryPath path, @NotNull List files, @NotNull Context context, @NotNull ProgressCallback3 cancel) throws SubversionException {
        throw new UnsupportedOperationException("remote state of " + name);
    }

    @Override
    public void tryRemove(@NotNull RepositoryPath path, @NotNull List directories, @NotNull Context context, @NotNull ProgressCallback3 cancel) throws SubversionException {
        throw new UnsupportedOperationException("remote state of " + name);
    }

    /**
     * The repository was seen at the revision; the entries of the scope show their new revision
     * after the local refresh that follows every command.
     */
    @Override
    public void recordChange(long revision, @NotNull PathScope scope, @Nullable ContentChange2 change) {
        model.recordRevision(revision);
    }

    @Override
    public String toString() {
        return name + " (" + directory + ")";
    }
}
