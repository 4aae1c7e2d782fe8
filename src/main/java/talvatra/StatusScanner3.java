/*
 * Runs a status scan of one working-copy tree through a FileLocator and turns the per-directory
 * results into change entries with rolled-up node states. scanTree clears visitedPaths and builds
 * a WorkingCopyScanner, wrapping it in a RecordingStatusHandler when a path map is given. It then
 * runs the locator scan, caches the locator's snapshot under the path and maps Subversion failures
 * to scan exceptions. resolve takes an EntryResult, reuses two builder fields and a change-set
 * index built on first use, filters removed nodes and added entries, and then calls
 * updateNodeStates. refreshDirectory passes the visitedPaths set shared with the last scanTree to
 * the change-list refresher.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;
import org.apache.subversion.javahl.SubversionException;

class StatusScanner3 implements Scanner {

    private final static Logger2 LOG = Loggers.getLogger("talvatra.model.local");

    private final ScanCollector scanCollector;
    private final FileLocator adminScanner;
    private final Context authProvider;
    private final PathScopeSet rescanScopes;
    private final LocalRoot rootTarget;
    /**
     * Receives the locator's snapshot, keyed by the scanned tree's path, after each successful
     * scan.
     */
    private final Map scannedCache;
    private final DirEntryBuilder statusCollector;
    private final StatusEntryBuilder statusAccumulator;
    private final WorkingCopyRefresher changeListIndex;
    private final ChangeSetStore changeListStore;
    private final FilterList modelRoot;
    private final ChangeFlags scanOptionsSource;
    private final ScannerOptions scanOptions;
    private final Set excludedPaths;
    private final Map pathFilter;
    /**
     * Cleared at the start of each scanTree and shared with that scan's WorkingCopyScanner and
     * with refreshDirectory.
     */
    private final Set visitedPaths;
    /**
     * Item-to-change-set index, built lazily on the first resolve and never rebuilt for this
     * scanner.
     */
    private Map pathToChangeList;

    /**
     * Recomputes the collector's item state and unassigned state from its visible entries and
     * child nodes, and writes them only when either one differs. Example: a parent that is not
     * dirty, one visible entry absent from the index and no nodes give state of(false, true) and
     * unassigned of(false, true).
     */
    public static void updateNodeStates(DirEntryBuilder collector, Collection entries, Collection nodes, Map changeSetIndex) {
        ChangeSet changeSet = changeSetIndex == null ? null : (ChangeSet) changeSetIndex.get(collector.getKey());
        boolean parentDirty = collector.getParent() != null && collector.getParent().isDirty();
        // An orphan has a dirty parent but no change set of its own in the index; a null index
        // means that no key has a change set.
        boolean orphan = parentDirty && changeSet == null;
        boolean hasChanges = false;
        boolean hasUnassigned = false;

        for (StatusEntry2 entry : (Collection<StatusEntry2>) entries) {
            boolean visible = entry.getNodeStatus().isVisible();

            hasChanges |= visible;
            // A visible entry counts as unassigned when there is no index or its entry key has no
            // change set.
            hasUnassigned |= (visible && (changeSetIndex == null || !changeSetIndex.containsKey(entry.getEntry())));
        }

        for (FileNode2 node : (Collection<FileNode2>) nodes) {
            hasChanges |= node.getItemState() != NodeChangeState.NONE;
            // A child's unassigned state, not its change state, feeds the unassigned flag.
            hasUnassigned |= node.getUnassignedState() != NodeChangeState.NONE;
        }

        NodeChangeState state = NodeChangeState.of(parentDirty, hasChanges);
        NodeChangeState unassignedState = NodeChangeState.of(orphan, hasUnassigned);

        if (state == collector.getItemState() && unassignedState == collector.getUnassignedState()) {
            return;
        }

        collector.setStates(state, unassignedState);
    }

    /**
     * Maps each item of each change set to that set; a null store yields an empty map. If an item
     * sits in several sets, the set iterated last wins.
     */
    public static Map indexChangeLists(ChangeSetStore changeSets) {
        Map index = new HashMap();

        if (changeSets == null) {
            return index;
        }

        // Reads the sets while holding the store's lock object.
        synchronized (changeSets.getLock()) {
            for (ChangeSet changeSet : changeSets.getChangeSets()) {
                for (LocalRoot item : (Set<LocalRoot>) changeSet.getItems()) {
                    index.put(item, changeSet);
                }
            }
        }

        return index;
    }

    /**
     * Argument numbers in the messages are zero-based parameter positions; changeListStore,
     * scanOptionsSource, pathFilter, changeListIndex and adminScanner may be null.
     */
    public StatusScanner3(FilterList modelRoot, ChangeSetStore changeListStore, ChangeFlags scanOptionsSource, ScanCollector scanCollector, Map pathFilter, WorkingCopyRefresher changeListIndex, Set excludedPaths, ScannerOptions scanOptions, FileLocator adminScanner, Context authProvider, PathScopeSet rescanScopes, LocalRoot rootTarget, Map scannedCache) {
        if (modelRoot == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        else if (scanCollector == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
        }
        else if (excludedPaths == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"6"}));
        }
        else if (scanOptions == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"7"}));
        }
        else if (authProvider == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"9"}));
        }
        else if (rescanScopes == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"10"}));
        }
        else if (rootTarget == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"11"}));
        }
        else if (scannedCache == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"12"}));
        }
        else {
            this.visitedPaths = new HashSet();
            this.adminScanner = adminScanner;
            this.authProvider = authProvider;
            this.rescanScopes = rescanScopes;
            this.rootTarget = rootTarget;
            this.scannedCache = scannedCache;
            // Builders created once and reset through setFrom on each resolve call.
            this.statusCollector = new DirEntryBuilder();
            this.statusAccumulator = new StatusEntryBuilder();
            this.scanCollector = scanCollector;
            this.scanOptions = scanOptions;
            this.modelRoot = Log2.requireNonNull(modelRoot);
            this.changeListStore = changeListStore;
            this.changeListIndex = changeListIndex;
            this.scanOptionsSource = scanOptionsSource;
            this.pathFilter = pathFilter;
            this.excludedPaths = excludedPaths;
        }
    }

    @Override
    public void setVerbose(boolean verbose) {
    }

    @SneakyThrows
    public PathScopeSet scanTree(PathScopeSet scopes, FileNode2 node, WorkingCopyModel model, DirectoryVisitor directoryVisitor, ChangeEventBatcher batcher, PathHandler pathHandler, PathScanListener listener, NodeContext context, boolean skipIgnored, boolean skipExternals) {
        // Starts each scan with an empty visited set, so refreshDirectory sees only the paths from
        // the latest scan.
        this.visitedPaths.clear();
        PathCanonicalizer canonicalizer = PathCanonicalizer.forFileSystem(node.getFileStatus().getFile());
        NodeInfo info = new NodeInfo(scopes.getRootScope(), canonicalizer);
        RepositoryPath path = node.getRepoLocation().getPath();
        LocalRoot localRoot = LocalRoot.create(LocalRoot.getTop(node.getRoot()), path);
        // The last argument takes the properties flag from the locator's policy, which
        // StatusScannerFactory derives from the filter kinds.
        WorkingCopyScanner scanner = new WorkingCopyScanner(localRoot, info, model, batcher, pathHandler, context, ToggleFlag.create(true), this.modelRoot, this.scanOptions, this.visitedPaths, this.excludedPaths, this.rescanScopes, this.adminScanner.getPolicy().includeProperties());

        if (LOG.isDebugEnabled()) {
            LOG.debug("Scanning " + node.getRepoLocation() + " for " + scopes);
        }

        long currentTimeMillis = System.currentTimeMillis();
        boolean reportAll = this.scanOptions.isReportAll();
        StatusVisitor visitor;

        // With a path map, each status is also recorded there, under path joined with its relative
        // path, before the scanner sees it.
        if (this.pathFilter != null) {
            visitor = new RecordingStatusHandler(path, this.pathFilter, scanner);
        } else {
            visitor = scanner;
        }

        PathScopeSet result;

        try {
            // ScanPolicy lets the locator test, while it scans, whether the options are locked or
            // dirty.
            result = this.adminScanner.scan(scopes, reportAll, visitor, new ScanPolicy(this.scanOptionsSource));
            ScanSnapshot snapshot = this.adminScanner.getRepositoryInfo();
            // The snapshot is cached only after the scan returns without an exception.
            this.scannedCache.put(path, snapshot);
        } catch (SubversionException ex) {
            // A cancel is expected only while the options are locked or dirty. Dirty options end
            // in ScanFailure; otherwise the cancel is reported with the requested scope paths.
            if (TalvaTraException.isCancelled(ex)) {
                boolean dirty = this.scanOptionsSource.isDirty();
                Log2.assertTrue(this.scanOptionsSource.isLocked() || dirty);
                if (dirty) {
                    throw new ScanFailure(ex);
                } else {
                    throw new ScanCancelledException(ex.getMessage(), Collections.emptySet(), scopes.getPaths());
                }
            } else {
                // Other failures become a VcsException that carries the detail when the exception
                // is a TalvaTraException.
                throw new VcsException(ex, ex instanceof TalvaTraException ? ((TalvaTraException) ex).getDetail() : null);
            }
        }

        // Elapsed milliseconds divided by 1000.0; for example, 2500 ms logs as 2.5 seconds.
        LOG.debug("  Core scanning took " + (double) (System.currentTimeMillis() - currentTimeMillis) / 1000.0 + " seconds.");
        // Reports the tree location to the shared collector only when the scanner saw a change.
        if (scanner.wasChanged()) {
            this.scanCollector.record(node.getRepoLocation());
        }

        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        } else {
            return result;
        }
    }

    @Override
    public boolean isUsable(File file, RepositoryPath path, NodeContext context) {
        // This scanner serves only its rootTarget path; the status is always set and true is
        // always returned.
        Log2.assertTrue(path.equals(this.rootTarget.getPath()));
        context.setStatus(StatusScannerFactory.createFileStatus(file, this.rootTarget, this.authProvider));
        return true;
    }

    @Override
    public EntryChangeBase resolve(EntryResult result) {
        if (this.pathToChangeList == null) {
            this.pathToChangeList = indexChangeLists(this.changeListStore);
        }

        this.statusCollector.setFrom((FileNode2) result.getEntry(), result.getContext());

        // A recursive result clears the collector's pending flag.
        if (this.statusCollector.isPending() && result.isRecursive()) {
            this.statusCollector.setPending(false);
        }

        // nodes starts as all removed items, and members of the removed list that pass
        // isAllowedVisit are then dropped. A versioned DELETED node stays, while a node with no
        // status, an explicitly unversioned node and a non-deleted versioned node are dropped.
        List nodes = new ArrayList(result.getRemovedItems());
        Iterator it = result.getRemoved().iterator();

        FileNode2 node;

        while (it.hasNext()) {
            node = (FileNode2) it.next();
            if (this.isAllowedVisit(node, node.getChangeType() == ChangeType.DELETED)) {
                nodes.remove(node);
            }
        }

        List entries = new ArrayList();
        List addedEntries = result.getAdded();

        // Items not in the added list are kept as they are; added items are rebuilt when modified
        // and are kept only if they have a status not marked unversioned and are REMOTE.
        for (StatusEntry2 entry : (Collection<StatusEntry2>) result.getAddedItems()) {
            if (addedEntries.contains(entry)) {
                if (entry.isModified()) {
                    this.statusAccumulator.setFrom(entry, result.getContext());
                    // The rebuilt copy is marked complete and replaces the entry, both for the
                    // check and in the result.
                    this.statusAccumulator.setIncomplete(false);
                    entry = this.statusAccumulator.build();
                }

                if (this.isAllowedVisit(entry, entry.getNodeStatus() == NodeStatus2.REMOTE)) {
                    continue;
                }
            }
            entries.add(entry);
        }

        updateNodeStates(this.statusCollector, entries, nodes, this.pathToChangeList);
        return new EntryChangeBase(this.statusCollector.build(), entries, nodes);
    }

    public boolean isConflictedState(FileNode2 node) {
        ChangeType type = node.getChangeType();
        // A directory whose content the status does not list: its entries are dropped.
        return type == ChangeType.IGNORED || type == ChangeType.UNVERSIONED;
    }

    public boolean isVersioned(FileNode2 node) {
        // Without a locator no node is treated as versioned.
        return this.adminScanner == null ? false : FileStatus.isVersioned(node);
    }

    public void refreshDirectory(FileNode2 node, Set set) throws VcsException {
        NodeContext context = node.getContext();

        // Refreshing needs both the change-set store and the refresher; without either nothing
        // happens.
        if (this.changeListStore != null && this.changeListIndex != null) {
            try {
                this.changeListIndex.processChanges(context, this.changeListStore, this.visitedPaths, new CommitProgress(), this.authProvider);
            } catch (SubversionException ex) {
                throw new VcsException(ex);
            }
        }
    }

    @Override
    public void reset() {
        // Releases the context given at construction.
        this.authProvider.release();
    }

    public boolean isIgnoredFile(StatusEntry2 entry) {
        // Always false, so isSwitched is always false as well.
        return false;
    }

    private static boolean isAllowedVisit(AbstractEntry entry, boolean recursive) {
        FileStatus fileStatus = entry.getFileStatus();
        // True when the entry has no file status or is explicitly unversioned; otherwise true only
        // when the flag is false. resolve drops an item when this returns true.
        return fileStatus != null && !Boolean.FALSE.equals(fileStatus.getVersioned()) ? !recursive : true;
    }

    @Override
    public boolean isSwitched(TreeEntry entry) {
        return this.isIgnoredFile((StatusEntry2) entry);
    }

    @Override
    public void invalidate(TreeEntry entry, Set set) throws VcsException {
        this.refreshDirectory((FileNode2) entry, set);
    }

    @Override
    public boolean isExternal(TreeEntry entry) {
        // Returns isVersioned, which is false whenever there is no locator.
        return this.isVersioned((FileNode2) entry);
    }

    @Override
    public boolean isIgnored(TreeEntry entry) {
        // True for the IGNORED and UNVERSIONED change types.
        return this.isConflictedState((FileNode2) entry);
    }

    @Override
    public PathScopeSet scan(PathScopeSet scopes, TreeEntry entry, WorkingCopyModel model, DirectoryVisitor directoryVisitor, ChangeEventBatcher batcher, PathHandler pathHandler, PathScanListener listener, NodeContext context, boolean skipIgnored, boolean skipExternals) {
        PathScopeSet result = this.scanTree(scopes, (FileNode2) entry, model, directoryVisitor, batcher, pathHandler, listener, context, skipIgnored, skipExternals);
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        } else {
            return result;
        }
    }

}
