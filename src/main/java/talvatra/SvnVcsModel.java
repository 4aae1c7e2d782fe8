/*
 * Extends the generic tree model with an SvnNodeFactory for its nodes and adds repository facts
 * that other code records: the youngest revision seen and an availability flag. Both are volatile,
 * so readers on other threads see the last written value. The root URL is read from the root's
 * RepoInfo, and the four-argument refresh scans without a path listener.
 */
package talvatra;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The working-copy model of one project root: its tree is brought up to date by scanning the
 * working copy's statuses below the root. It also keeps what is known about the repository: the
 * youngest revision seen and whether the last access to it succeeded.
 */
public final class SvnVcsModel extends VcsModel2 implements LocalVcsModel, RepositoryInfo {
    @NotNull
    private final LocalRoot localRoot;
    /**
     * -1 until a revision is recorded.
     */
    private volatile long latestRevision = -1;
    /**
     * False until setAvailable is called.
     */
    private volatile boolean available;

    public SvnVcsModel(@NotNull File rootDir, @NotNull LocalRoot localRoot) {
        super(rootDir, new SvnNodeFactory(), true);
        this.localRoot = localRoot;
    }

    @Override
    @NotNull
    public LocalRoot getLocalRoot() {
        return localRoot;
    }

    /**
     * The root URL of the repository, as the status of the root directory holds it; null while
     * the root has not been scanned.
     */
    @Override
    public RepoUrl getRootUrl() {
        RepoInfo info = getInfo();
        return info != null ? info.getRootUrl() : null;
    }

    @Override
    public long getLatestRevision() {
        return latestRevision;
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    /**
     * Records a revision the repository was seen at; the youngest one is kept.
     */
    public void recordRevision(long revision) {
        // Keeps the larger value: with 120 stored, recording 118 leaves 120, and the first
        // recording of 5 replaces -1 with 5.
        latestRevision = Math.max(latestRevision, revision);
    }

    /**
     * Records whether the last access to the repository succeeded.
     */
    public void setAvailable(boolean available) {
        this.available = available;
    }

    /**
     * Scans the given {@link PathScope}s, relative to the root, with the scanners of the factory
     * and updates the tree; the model's listeners hear of every changed entry, then that the
     * refresh phase is done.
     */
    public void refresh(@NotNull List scopes, @NotNull ScannerFactory scannerFactory, @NotNull RefreshPhase phase, @NotNull ProgressMonitor monitor) throws VcsException {
        // Calls the five-argument refresh of VcsModel2 with PathScanListener.NO_OP as the
        // listener.
        refresh(scopes, scannerFactory, PathScanListener.NO_OP, phase, monitor);
    }
}
