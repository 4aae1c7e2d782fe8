/*
 * Builds one StatusScanner3 per createScanner call and wires it to state the factory keeps across
 * calls: a scan collector, a root set, rescan scopes, a change-list map and a cache passed in at
 * construction. The scan Policy comes from the filter kinds of the options' filter list, and a
 * FileLocator is made only when the target file is usable. createFileStatus builds the FileStatus
 * that StatusScanner3.isUsable stores, and createReporter shares the change-list map with each
 * EditorFactory.
 */
package talvatra;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Info;

class StatusScannerFactory implements ScannerFactory {

    private final static Logger2 LOG = Loggers.getLogger("talvatra.model.local.factory");

    private final ProjectRoot wcClient;
    private final ChangeSetStoreProvider workingCopyStore;
    private final ChangeFlags scanOptionsSource;
    private final WorkingCopyRefresher repositoryInfo;
    private final ScannerOptions scanOptions;
    private final ScanCollector pathCache;
    private final Set activeRoots;
    private final PathScopeSet rescanScopes;
    private final Map scannedCache;
    private final RepoRoot nodeKindResolver;
    private final Context modelRoot;
    private final Map changeListCache;

    public static FileStatus createFileStatus(File file, LocalRoot localRoot, Context context) {
        FileStamp stamp = FileStamp.create(file, "");

        try {
            Info info = context.getClient().getInfo(file);
            RepoInfo repoInfo = info != null ? RepoInfo.fromInfo(info) : null;
            RepoUrl url = info == null || info.getUrl() == null ? null : RepoUrl.of(info.getUrl());
            // The third FileStatus argument is true, with the URL, only for a directory that has
            // info; a file with info keeps its repo info but gets false and no URL.
            return repoInfo != null && file.isDirectory() ? new FileStatus(file, stamp, true, url, repoInfo, localRoot) : new FileStatus(file, stamp, false, null, repoInfo, localRoot);
        } catch (SubversionException ex) {
            // A failing info query yields a status with no URL and no repo info instead of an
            // exception.
            return new FileStatus(file, stamp, false, null, null, localRoot);
        }
    }

    /**
     * Argument numbers in the messages are zero-based parameter positions; the other parameters
     * may be null.
     */
    public StatusScannerFactory(ChangeSetStoreProvider workingCopyStore, ProjectRoot wcClient, ChangeFlags scanOptionsSource, WorkingCopyRefresher repositoryInfo, ScannerOptions scanOptions, Map scannedCache, Context modelRoot, RepoRoot nodeKindResolver) {
        if (scanOptions == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
        } else if (modelRoot == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"6"}));
        } else if (nodeKindResolver == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"7"}));
        } else {
            // changeListCache becomes each scanner's scannedCache and so collects a snapshot per
            // scanned path; the scannedCache passed in becomes each scanner's pathFilter, which
            // RecordingStatusHandler fills.
            this.changeListCache = new HashMap();
            this.wcClient = wcClient;
            this.workingCopyStore = workingCopyStore;
            this.scanOptionsSource = scanOptionsSource;
            this.repositoryInfo = repositoryInfo;
            this.scanOptions = scanOptions;
            this.scannedCache = scannedCache;
            this.nodeKindResolver = nodeKindResolver;
            // Created here and shared by every scanner this factory makes; callers reach these
            // through getPathCache and getRescanScopes.
            this.pathCache = new ScanCollector();
            this.activeRoots = new HashSet();
            this.rescanScopes = new PathScopeSet();
            this.modelRoot = modelRoot;
        }
    }

    @Override
    @SneakyThrows
    public Scanner createScanner(RepositoryPath base, VcsModel2 model, List pathsToScan, ProgressMonitor progress, boolean forceRefresh) {
        LOG.debug("createScanner: (base=" + base + ", pathsToScan=" + pathsToScan + ")");
        // Without a store provider the scanner gets no change sets, so its refreshDirectory does
        // nothing and resolve works from an empty index.
        ChangeSetStore changeSets = this.workingCopyStore != null ? this.workingCopyStore.getChangeSetStore() : null;
        File file = model.resolveFile(base);
        StatusScanner3 scanner;

        try {
            Policy policy = toScanFlags(this.scanOptions.getWcRoot());
            TaskQueue queue = new TaskQueue(policy);
            PathScopeSet scopes = new PathScopeSet();

            for (PathScope scope : (List<PathScope>) pathsToScan) {
                RepositoryPath scopePath = Log2.requireNonNull(scope.getPath().relativeTo(base));
                scopes.add(new PathScope(scopePath, scope.getDepth()));
                for (RepositoryPath ancestor : (List<RepositoryPath>) RepositoryPaths.getAncestors(scopePath)) {
                    scopes.add(new PathScope(ancestor, Depth3.IMMEDIATES));
                }
            }

            scopes.normalize();
            // Binds the context to the project's repository URL before the file is probed.
            Context context = this.modelRoot.withUrl(this.wcClient.getRepoUrl());
            FileLocator locator;

            // When the file is not usable the scanner gets a null locator, and isVersioned then
            // reports false for every node.
            if (FileLocator.isUsable(file, context)) {
                locator = FileLocator.create(file, model.getRootDir(), queue, context);
            } else {
                locator = null;
            }

            scanner = new StatusScanner3(this.scanOptions.getWcRoot(), changeSets, this.scanOptionsSource, this.pathCache, this.scannedCache, this.repositoryInfo, this.activeRoots, this.scanOptions, locator, context, this.rescanScopes, LocalRoot.create(((LocalVcsModel) model).getLocalRoot(), base), this.changeListCache);
        } catch (SubversionException ex) {
            LOG.warn("Status scanner initialization cancelled: " + ex.getMessage());
            if (LOG.isDebugEnabled()) {
                LOG.debug(ex.getMessage(), ex);
            }

            // A cancel during setup becomes ScanFailure and other Subversion errors become
            // VcsException; both are logged first.
            if (TalvaTraException.isCancelled(ex)) {
                throw new ScanFailure();
            } else {
                throw new VcsException(ex);
            }
        }

        if (scanner == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        } else {
            return scanner;
        }
    }

    @Override
    public void store(File file, RepositoryPath base, NodeContext context) {
        // Stores a fresh FileStatus for the file, with a new LocalRoot on base.
        context.setStatus(FileStatus.create(file, base, new LocalRoot(base, this.nodeKindResolver)));
    }

    public ScanCollector getPathCache() {
        return this.pathCache;
    }

    public PathScopeSet getRescanScopes() {
        return this.rescanScopes;
    }

    public EditorFactory createReporter(boolean recursive) {
        return new EditorFactory(this.changeListCache, recursive);
    }

    /**
     * Duplicate kinds collapse in the set; for example, filters of kinds properties, fileSize and
     * fileSize give Policy(true, true, false).
     */
    private static Policy toScanFlags(FilterList filterList) {
        List filters = filterList.getFilters();
        Set kinds = new HashSet();
        for (ChangeFilter2 filter : (List<ChangeFilter2>) filters) {
            kinds.add(filter.getKind());
        }

        boolean hasProperties = kinds.contains(ExtraColumn.properties);
        boolean hasFileSize = kinds.contains(ExtraColumn.fileSize);
        boolean hasModificationTime = kinds.contains(ExtraColumn.fileModificationTime);
        return new Policy(hasProperties, hasFileSize, hasModificationTime);
    }

}
