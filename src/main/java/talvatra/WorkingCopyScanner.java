package talvatra;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import lombok.SneakyThrows;

/**
 * Used to convert status entries into scanner nodes and to add obstruction markers if needed.
 */
final class WorkingCopyScanner implements StatusVisitor {
    /**
     * Logger instance.
     */
    private static final Logger2 LOG = Loggers.getLogger("talvatra.model.local");

    /**
     * Current root being scanned.
     */
    private final LocalRoot rootLocation;

    /**
     * Default node context. Used for nodes whose context is not looked up in the entry cache.
     */
    private final NodeContext baseRoot;

    /**
     * Scan settings used to look up scopes and depths of paths.
     */
    private final ScanSettings settings;

    /**
     * Target store used to save computed values.
     */
    private final WorkingCopyModel entryCache;

    /**
     * Buffer used to schedule change notifications to.
     */
    private final ChangeEventBatcher pendingQueue;

    /**
     * Target used to schedule additional scanning to.
     */
    private final PathHandler scheduler;

    /**
     * Progress callback which is checked for cancellation.
     */
    private final CancelToken progress;

    /**
     * Optional set collecting the locations of entries which became flagged.
     */
    private final Set changedLocations;

    /**
     * Filters applied to the properties of file entries.
     */
    private final FilterList excludes;

    /**
     * Current set of scanner options.
     */
    private final ScannerOptions options;

    /**
     * Scopes which are scheduled for further scanning.
     */
    private final PathScopeSet statusSink;

    /**
     * Builder used during file node creation.
     */
    private final StatusEntryBuilder propsBuilder;

    /**
     * Locations of visited directories.
     */
    private final Set seenLocations;

    /**
     * Set if a locked directory has been reported.
     */
    private boolean changed;

    /**
     * Pending file statuses which are processed in batches.
     */
    private final PathStack pendingDeletes;

    /**
     * Passed to the property filtering of batched file entries.
     */
    private final boolean forceAll;

    /**
     * Locations which have already been reported.
     */
    private final Set obstructedLocations;

    /**
     * Used during node creation.
     */
    private final DirEntryBuilder entryBuilder;

    /**
     * Updates an entry node using the specified status values.
     *
     * @param node    Entry node being updated.
     * @param status  App status values.
     * @param baseUrl Current target repository.
     */
    public static void processEntry(DirEntryBuilder node, LocalStatus status, LocalRoot baseUrl) {
        // Runs the full update with a throwaway store, so the parent lookup always yields null and
        // the node is always marked modified. Externals reporting and ignored reporting are both
        // on here.
        applyEntryChange(node, status, node.isRootScan(), false,
                new ScannerOptions(true, true, false, new FilterList(Collections.<ChangeFilter2>emptyList())),
                new NullEntryStore(), baseUrl);
    }

    /**
     * Updates an entry node. This uses the received status data to figure out whether a node needs to be added
     * or invalidated.
     *
     * @param info     Node being updated.
     * @param status   Entry status from the scanning entry.
     * @param visited  Set if the node is to be marked dirty.
     * @param forceAll Set if the node has already been visited.
     * @param options  Current set of scanner options.
     * @param store    Target store used for lookups.
     * @param baseUrl  Base root being scanned.
     */
    public static void applyEntryChange(DirEntryBuilder info, LocalStatus status, boolean visited, boolean forceAll,
                                        ScannerOptions options, WorkingCopyModel store, LocalRoot baseUrl) {
        boolean includeExternals = options.isReportExternals();
        boolean reportIgnored = options.isReportIgnored();
        ChangeType oldState = info.getState();
        RepositoryPath target = info.getPath();

        // The root has no parent to compare against. A null parent later forces the modified flag
        // to true.
        FileNode2 parent = target.isRoot() ? null : (FileNode2) store.loadNode(target.getParent(), false);

        ChangeType newState = ChangeType.fromLocalStatus(status);

        // With externals reporting on, a NONE status keeps the previous state instead of clearing
        // it.
        if (includeExternals && newState == ChangeType.NONE) {
            newState = oldState;
        }

        // When forceAll is set, a node that was DELETED or EXTERNAL stays EXTERNAL unless the new
        // status is DELETED itself. Only the URL and tree conflict are refreshed, and the revision
        // and lock data are left as they were.
        if (forceAll && (oldState == ChangeType.DELETED || oldState == ChangeType.EXTERNAL) && newState != ChangeType.DELETED) {
            info.setState(ChangeType.EXTERNAL, true, null, false);
            info.setUrl(status.getUrl(), null, status.isSwitched());
            info.setTreeConflict(status.isPresent());

            return;
        }
        // When forceAll is set and either the old or the new state is OBSTRUCTED, the node sticks
        // at OBSTRUCTED. Only its tree conflict is updated.
        if (forceAll && (oldState == ChangeType.OBSTRUCTED || newState == ChangeType.OBSTRUCTED)) {
            info.setState(ChangeType.OBSTRUCTED, true, null, false);
            info.setTreeConflict(status.isPresent());

            return;
        }

        // Roots, added nodes and obstructed nodes are always marked dirty, even on the first
        // visit.
        boolean dirty = visited || info.isRootScan() || newState == ChangeType.ADDED
                || newState == ChangeType.OBSTRUCTED;

        RepoUrl url = status.getUrl();
        // When forceAll is set and there is no URL, the existing state and depth are kept and only
        // dirty and tree-conflict-only are refreshed.
        if (url == null && forceAll) {
            info.setState(info.getState(), dirty, info.getDepth(), status.isTreeOnlyConflict());
            return;
        }

        boolean isSwitched = status.isSwitched();
        // When forceAll is set and the node is already dirty, the switched flag is forced on.
        if (forceAll && info.isDirty()) {
            isSwitched = true;
        }

        // Handle the possible change of the base revision for the node
        boolean unchanged = status.isUnchanged();
        // An unchanged status carries its own revision. Otherwise the previously stored base
        // revision is kept.
        Long srcRevision = unchanged ? revisionOf(status) : info.getBaseRevision();

        // With externals reporting on, a missing URL keeps the old URL instead of erasing it.
        info.setUrl(url == null && includeExternals ? info.getUrl() : url, srcRevision, isSwitched);

        // With ignored reporting on, an unchanged status only sets state on nodes that are
        // untracked or have no state. Changelists, revision and lock data are left as they were.
        if (reportIgnored && unchanged) {
            if (oldState == null || !oldState.isTracked()) {
                info.setState(newState, dirty, status.getDepth(), status.isTreeOnlyConflict());
            }
            return;
        }

        info.setState(newState, dirty, status.getDepth(), status.isTreeOnlyConflict());
        info.setChangelists(status.getChangelists());
        info.setMoveSource(resolveMoveSource(status, baseUrl));

        Long revision = revisionOf(status);

        // An external root with no reported revision keeps its old revision instead of losing it
        // to null.
        if (!options.isReportExternals() || !target.isRoot() || revision != null) {
            info.setRevision(revision);
        }

        // A node counts as modified when its revision differs from its parent's. For example,
        // parent r10 and child r12 give true.
        info.setModified(parent == null || !Objects.equals(info.getRevision(), parent.getRevision()));
        info.setTreeConflict(status.isPresent());
        info.setLocked(status.isLocked());
        // A value of -1 means the revision or time is unknown, and it is stored as null.
        info.setChangedRevision(status.getLastChangedRevision() != -1 ? new Long(status.getLastChangedRevision()) : null);
        info.setChangedTime(status.getLastChangedTime() != -1 ? new Date(status.getLastChangedTime()) : null);
        info.setChangelist(status.getLastCommitAuthor());

        Depth3 depth = status.getDepth();
        // A lock descriptor is built only when both a revision and a depth are present. Its token
        // is left null.
        info.setLock(revision != null && depth != null ? new LockInfo(null, depth) : null);
    }

    /**
     * Updates the entry builder for an entry.
     *
     * @param baseRoot Base root.
     * @param store    Entry store.
     * @param info     Entry builder.
     * @param ctx      Node context.
     * @return Previous status of the entry or null.
     */
    public static NodeStatus2 prepareEntryUpdate(LocalRoot baseRoot,
                                                 WorkingCopyModel store, StatusEntryBuilder info, NodeContext ctx) {
        // The context is required. The message refers to the fourth parameter using a zero-based
        // index, "3".
        if (ctx == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        // The parent directory must already be in the store. This fails for a root with no parent
        // entry.
        FileNode2 parentDir = (FileNode2) Log2.requireNonNull(store.loadNode(baseRoot.getParent(true).getPath(), false));

        // An existing entry is reused so that its stored properties are kept. A new entry is built
        // under the parent directory.
        StatusEntry2 entry = (StatusEntry2) store.findNode(baseRoot.getPath(), false);
        if (entry != null) {
            info.setFrom(entry, ctx);
        } else {
            info.setEntry(baseRoot, ctx, parentDir);
        }

        // The previous status is returned so callers can detect a transition into the flagged
        // state.
        return entry != null ? entry.getNodeStatus() : null;
    }

    /**
     * Creates a new instance.
     *
     * @param baseRoot         Location being scanned.
     * @param scanSettings     Settings used to look up scopes and depths.
     * @param entryCache       Target store for the scanner.
     * @param pendingQueue     Target queue for store listeners.
     * @param scheduler        Scheduler used to schedule additional scanning.
     * @param properties       Default node context.
     * @param progress         Progress callback which is checked for cancellation.
     * @param excludes         Filters applied to the properties of file entries.
     * @param options          Current set of scanner options.
     * @param changedLocations Optional set collecting the locations of entries which became flagged.
     * @param seenLocations    Set of directory locations visited by the scanner.
     * @param statusSink       Scopes which are scheduled for further scanning.
     * @param forceAll         Passed to the property filtering of batched file entries.
     */
    public WorkingCopyScanner(LocalRoot baseRoot, ScanSettings scanSettings, WorkingCopyModel entryCache, ChangeEventBatcher pendingQueue,
                              PathHandler scheduler, NodeContext properties, CancelToken progress, FilterList excludes,
                              ScannerOptions options, Set changedLocations, Set seenLocations, PathScopeSet statusSink,
                              boolean forceAll) {
        // The message indices are zero-based parameter positions. The visited set is shared with
        // the caller.
        if (seenLocations == null)
            throw new IllegalArgumentException(
                    String.format("Argument %s for @NotNull parameter must not be null", "10"));
        if (statusSink == null)
            throw new IllegalArgumentException(
                    String.format("Argument %s for @NotNull parameter must not be null", "11"));
        this.rootLocation = baseRoot;
        this.settings = scanSettings;
        this.entryCache = entryCache;
        this.pendingQueue = pendingQueue;
        this.scheduler = scheduler;
        this.changedLocations = changedLocations;
        this.progress = progress;
        this.excludes = excludes;
        this.options = options;
        this.statusSink = statusSink;
        this.forceAll = forceAll;

        obstructedLocations = new HashSet();
        this.seenLocations = seenLocations;
        this.entryBuilder = new DirEntryBuilder();
        this.propsBuilder = new StatusEntryBuilder();
        this.baseRoot = properties;
        this.pendingDeletes = new PathStack();
    }

    /**
     * Adds a directory entry to the cache storage.
     *
     * @param status Directory status.
     */
    @SneakyThrows
    @Override
    public void visitLocal(LocalStatus status) {
        logEntry(status);

        boolean includeExternals = options.isReportExternals();
        if (!includeExternals) {
            // Pending file batches are flushed before each directory so that their parent
            // directories are already stored. With externals reporting on, files are processed
            // immediately instead.
            processChangeSets(pendingDeletes.pushModified(status));
        }

        RepositoryPath name = status.getPath();
        LocalRoot info = LocalRoot.resolve(rootLocation, name);

        CancellationAwareListener.checkCancelled(progress);

        RepositoryPath newTarget = info.getPath();

        // If the location was already reported, the entry is dropped so that each location is
        // handled only once.
        if (isObstructed(info, status)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(" ... obstructed");
            }
            return;
        }

        LocalRoot parentDir = info.getParent(false);
        if (parentDir != null) {
            // A directory is stored only under a parent that is already known, either in the cache
            // (with externals reporting on) or among the visited directories. Orphaned statuses
            // are skipped.
            if (includeExternals && entryCache.loadNode(parentDir.getPath(), false) == null) {
                return;
            }
            if (!seenLocations.contains(parentDir)) {
                return;
            }
        }

        boolean unchanged = status.isUnchanged();
        NodeContext newBase;
        // Unchanged directories reuse their cached context. All other directories take the
        // scanner's default context.
        if (unchanged && !includeExternals) {
            newBase = entryCache.findInfo(newTarget);
        } else {
            newBase = this.baseRoot;
        }

        // A false return from add means this directory was already visited during this scan. That
        // result is passed to the update as forceAll.
        boolean visited = !seenLocations.add(info);

        FileNode2 oldNode = (FileNode2) entryCache.loadNode(newTarget, false);

        RepositoryInfo repository = (RepositoryInfo) newBase.getRepository();

        if (oldNode != null) {
            entryBuilder.setFrom(oldNode, newBase);
        } else {
            entryBuilder.setFrom(newTarget, repository.getRootUrl(), newBase);
        }
        // Children are cleared and the directory is marked recursive. The scan then repopulates
        // the node from the new statuses.
        entryBuilder.setChildren(Collections.<FileNode2>emptyList());
        entryBuilder.setRecursive(true);

        // This probes with a dummy child name to ask whether paths below this directory are in
        // scope.
        boolean previouslyVisited = settings.isPathIncluded(RepositoryPath.append(name, "sub"), false);

        applyEntryChange(entryBuilder, status, previouslyVisited, visited, options, entryCache, this.rootLocation);

        // Once any locked directory is seen, the flag stays set for the rest of the scan.
        changed |= status.isLocked();

        FileNode2 node = entryBuilder.build();

        // Incomplete directories that have scopes but no conflict mode, or only an EMPTY one, are
        // queued for an immediates rescan.
        if (!node.isComplete()) {
            Depth3 confMode = settings.getConflictMode(name, false);
            if ((confMode == null || confMode == Depth3.EMPTY)
                    && settings.getScopes(name).size() > 0) {
                statusSink.put(newTarget, Depth3.IMMEDIATES);
            }
        }
        // When a directory stops being obstructed, its whole subtree is rescanned.
        if (oldNode != null && oldNode.getChangeType() == ChangeType.OBSTRUCTED
                && node.getChangeType() != ChangeType.OBSTRUCTED) {
            statusSink.put(newTarget, Depth3.INFINITY);
        }

        entryCache.addDirectory(node);

        // Notifications are flushed after every directory so that listeners see directories in
        // order.
        pendingQueue.flush();
    }

    @SneakyThrows
    @Override
    public void visitRemote(RemoteStatus status) {
        logEntry(status);

        RepositoryPath name = status.getPath();
        LocalRoot baseRoot = LocalRoot.resolve(rootLocation, name);

        CancellationAwareListener.checkCancelled(progress);

        if (isObstructed(baseRoot, status)) {
            return;
        }

        boolean includeExternals = options.isReportExternals();

        LocalRoot parent = baseRoot.getParent(true);

        // The same parent requirements apply as for directories. A file whose parent is unknown is
        // dropped.
        if (includeExternals && entryCache.loadNode(parent.getPath(), false) == null) {
            return;
        }
        if (!seenLocations.contains(parent)) {
            return;
        }
        // With externals reporting on, files bypass batching and are stored immediately.
        if (options.isReportExternals()) {
            processFile(status, baseRoot);
            return;
        }
        // A file is stored at once only when the batch stack refuses it.
        if (!pendingDeletes.pushAdded(status)) {
            processFile(status, baseRoot);
        }
    }

    @Override
    public void visitPath(RepositoryPath name) {
        // With externals reporting on, the scanner does not schedule any follow-up scans for
        // external paths.
        if (options.isReportExternals()) {
            return;
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("External " + name + " reported.");
        }

        RepositoryPath target = RepositoryPath.join(rootLocation.getPath(), name);

        // A conflict mode, if present, is used as the depth of one immediate rescan. After that,
        // every expanded scope is scheduled relative to the root.
        Depth3 depth = settings.getConflictMode(name, false);
        if (depth != null) {
            PathScope scope = new PathScope(target, depth);
            scheduler.onChange(target, scope);
            if (LOG.isDebugEnabled()) {
                LOG.debug("  ... scheduled scanning for " + scope);
            }
        }

        Set<PathScope> scopes = settings.expandScopes(Collections.singleton(name), false, true);
        for (PathScope src : scopes) {
            PathScope relative = new PathScope(RepositoryPath.join(rootLocation.getPath(), src.getPath()), src.getDepth());
            scheduler.onChange(target, relative);
            if (LOG.isDebugEnabled()) {
                LOG.debug("  ... scheduled more scanning for " + relative);
            }
        }
    }

    @Override
    public void visitParentPath(RepositoryPath name) {
        if (name == null) {
            throw new IllegalArgumentException(
                    String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // This flushes every batch down to the given parent. It is required so that pending files
        // get stored before the scan leaves their directory.
        processChangeSets(pendingDeletes.popUntil(name));
    }

    public boolean wasChanged() {
        return changed;
    }

    /**
     * Converts a RemoteStatus object into a StatusEntry2 object and stores it.
     *
     * @param status1 Remote status object.
     * @param baseUrl Location of the entry.
     */
    private void processFile(RemoteStatus status1, LocalRoot baseUrl) {
        // A file that is stored immediately never receives the merged or added-with-merge markers.
        // Those markers are set only in batch processing.
        NodeStatus2 oldStatus = prepareEntryUpdate(baseUrl, entryCache, propsBuilder, this.baseRoot);
        // Property filtering of the status entries is skipped for immediately stored files,
        // because false is passed.
        fillEntryProps(propsBuilder, status1, excludes.getFilters(), false, entryCache, this.rootLocation);

        StatusEntry2 entry = propsBuilder.build();
        collectAddedEntries(oldStatus, entry, changedLocations);
        entryCache.addNode(entry);
    }

    /**
     * Logs an entry to the debug log.
     *
     * @param status Status being logged.
     */
    private void logEntry(StatusBase status) {
        if (!LOG.isDebugEnabled()) {
            return;
        }

        StringBuilder entry = new StringBuilder();
        if (status instanceof LocalStatus) {
            // Unchanged local statuses are labelled as externals in the log.
            if (((LocalStatus) status).isUnchanged()) {
                entry.append("Ext  ");
            } else {
                entry.append("Dir  ");
            }
        } else {
            entry.append("File ");
        }
        entry.append(" ");
        entry.append(status.getPath().toString());

        if (status instanceof RemoteStatus) {
            entry.append(" ");
            entry.append(status.getStatus());
            entry.append(" ");
        } else {
            if (status instanceof LocalStatus) {
                entry.append(" ");
                entry.append(status.getStatus());
                entry.append(" ");
            }
        }

        LOG.debug(entry.toString());
    }

    /**
     * Processes the pending change sets and adds them to the target store.
     *
     * @param pending List of pending entry sets.
     */
    private void processChangeSets(List pending) {
        for (AuthnResult set : (List<AuthnResult>) pending) {
            processFiles((Set) set.getFiles());
        }
    }

    /**
     * Processes a set of pending entries. The files are added to the target working copy model. The status is adjusted for
     * conflicting and merged locations.
     *
     * @param files Set of file statuses to be added to the current store.
     */
    private void processFiles(Set files) {
        Map entries = new HashMap();
        // Within a batch, casing clashes and merged targets are detected before any file is
        // stored.
        CaseSensitiveRenamer casingDisambiguator = new CaseSensitiveRenamer();
        ConflictCollector conflictIndex = new ConflictCollector();

        for (RemoteStatus svnStatus : (Set<RemoteStatus>) files) {
            LocalRoot info = LocalRoot.resolve(rootLocation, svnStatus.getPath());
            entries.put(info, svnStatus);
            casingDisambiguator.record(info, svnStatus);
            conflictIndex.add(info, svnStatus);
        }

        Set conflicted = casingDisambiguator.getConflicts();
        // Locations that the renamer reports as missing are removed from the batch and are never
        // stored.
        for (LocalRoot missingKey : (Set<LocalRoot>) casingDisambiguator.getMissing()) {
            entries.remove(missingKey);
        }

        Set mergedLocations = new HashSet();
        for (ConflictSet conflictSet : (Set<ConflictSet>) conflictIndex.collect()) {
            mergedLocations.add(conflictSet.getTarget());
        }

        for (LocalRoot info : (Set<LocalRoot>) entries.keySet()) {
            RemoteStatus svnStatus = (RemoteStatus) entries.get(info);

            NodeStatus2 oldStatus = prepareEntryUpdate(info, entryCache, propsBuilder, this.baseRoot);

            fillEntryProps(propsBuilder, svnStatus, excludes.getFilters(), forceAll, entryCache, this.rootLocation);

            // A casing conflict takes priority over a merge marker.
            if (conflicted.contains(info)) {
                propsBuilder.setNodeStatus(NodeStatus2.ADDED_WITH_MERGE);
            } else if (mergedLocations.contains(info)) {
                propsBuilder.setNodeStatus(NodeStatus2.MERGED);
            }

            StatusEntry2 entry = propsBuilder.build();
            // The old status is captured before the build, so the new status can be compared with
            // it.
            collectAddedEntries(oldStatus, entry, changedLocations);
            entryCache.addNode(entry);
        }
    }

    private boolean isObstructed(LocalRoot target, StatusBase status) {
        // An obstructed status is never suppressed. Any other status is handled only the first
        // time its location appears, and repeated locations return true.
        if (status.getStatus() == ItemStatus.obstructed) {
            return false;
        }
        if (obstructedLocations.contains(target)) {
            return true;
        }
        obstructedLocations.add(target);
        return false;
    }

    /**
     * Returns the move source for the given target location.
     *
     * @param status  Target node perspective.
     * @param baseUrl Target root.
     * @return Location being moved.
     */
    private static LocalRoot resolveMoveSource(StatusBase status, LocalRoot baseUrl) {
        RepositoryPath path = status.getMovedFrom();
        return path != null ? LocalRoot.resolve(baseUrl, path) : null;
    }

    /**
     * Adds entries to the provided change set.
     *
     * @param previousStatus      Previous status entry.
     * @param currentEntry        Current status entry.
     * @param modifiedLocationSet Set where changed entries are collected at.
     */
    private static void collectAddedEntries(NodeStatus2 previousStatus, StatusEntry2 currentEntry,
                                            Set modifiedLocationSet) {
        NodeStatus2 status = currentEntry.getNodeStatus();
        // A location is recorded only when the entry newly becomes flagged: it must have existed
        // before, must not have been flagged, and must be flagged now.
        if (modifiedLocationSet == null || previousStatus == null
                || previousStatus.isFlagged() || !status.isFlagged()) {
            return;
        }
        modifiedLocationSet.add(currentEntry.getEntry());
    }

    /**
     * Fills the builder from the provided remote status, based on the parent node.
     *
     * @param tstSource      Target output.
     * @param remoteStatus   Remote status to read from.
     * @param filters        List of property filters.
     * @param includeModules Set if the filters are also applied to the property entries of the status.
     * @param entryCache     Target working copy model.
     * @param baseRoot       Base root for the move source.
     */
    @SneakyThrows
    private static void fillEntryProps(StatusEntryBuilder tstSource, RemoteStatus remoteStatus,
                                       List filters, boolean includeModules,
                                       WorkingCopyModel entryCache, LocalRoot baseRoot) {


        tstSource.setRebuild(true);

        // Initialize the properties list
        PropertyBuilder props = tstSource.getProperties();
        // The property list is cleared, but the copy source entries are first read back from it
        // and written again.
        Object copyFromUrl = props.getProperty("svn:entry:copyfrom-url");
        Object copyFromRevision = props.getProperty("svn:entry:copyfrom-rev");
        props.clear();
        props.setProperty("svn:entry:copyfrom-url", copyFromUrl);
        props.setProperty("svn:entry:copyfrom-rev", copyFromRevision);

        // Set the current lock state for this node
        LockStatus newLockStatus = StatusUtils.describeLock(remoteStatus, null);
        // A reported lock always replaces the stored one. An empty report clears the stored lock
        // only when it was NONE, OWN, BROKEN or STOLEN, so other stored lock states survive an
        // empty report.
        if (newLockStatus != LockStatus.NONE || tstSource.getLockStatus() == LockStatus.NONE
                || tstSource.getLockStatus() == LockStatus.OWN || tstSource.getLockStatus() == LockStatus.BROKEN
                || tstSource.getLockStatus() == LockStatus.STOLEN) {
            tstSource.setLockStatus(newLockStatus);
        }

        // Load the parent entry and adjust the target based on the parent state
        FileNode2 parent = (FileNode2) Log2.requireNonNull(entryCache.loadNode(tstSource.getPath().getParent(), false));

        ChangeType parentChangeType = parent.getChangeType();
        // Files under obstructed or external directories are stored as ignored, without tree or
        // property state.
        if (parentChangeType == ChangeType.OBSTRUCTED || parentChangeType == ChangeType.EXTERNAL) {
            tstSource.setStatus(NodeStatus2.IGNORED, null, null, false);
        } else {
            tstSource.setStatus(NodeStatus2.fromItemStatus(remoteStatus), TreeState.fromItemStatus(remoteStatus), PropertyState.fromPropertyStateKind(remoteStatus), remoteStatus.isTreeOnlyConflict());
        }

        RepoUrl parentUrl = parent.getRepoUrl();
        RepoUrl newNamespace = remoteStatus.getUrl();
        boolean switched = remoteStatus.isSwitched();
        Long parentRevision = revisionOf(remoteStatus);

        // A versioned file under an unversioned parent is treated as working copy corruption,
        // unless the file is a file external.
        if (newNamespace != null && parentUrl == null && !remoteStatus.isFileExternal()) {
            LOG.warn("Repository location for " + tstSource.getFileName() + " is " + newNamespace + " but parent location is null. wcType="
                    + remoteStatus.getPresence() + ";state=" + remoteStatus.getStatus());
            throw new TalvaTraException("A possible working copy corruption has been detected.",
                    tstSource.getFileName() + " is known as versioned whereas its parent directory is not.\n\nPlease re-checkout the working copy.");
        }

        tstSource.setReposUrl(newNamespace, switched, remoteStatus.isFileExternal());
        tstSource.setRevision(parentRevision);
        tstSource.setTreeConflict(remoteStatus.isPresent());
        tstSource.setLocked(remoteStatus.isLocked());

        // A lock descriptor with the status token is attached only when the status has a revision.
        tstSource.setLockInfo(parentRevision != null ? new LockInfo(remoteStatus.getLockToken(), Depth3.EMPTY) : null);
        tstSource.setInheritedProperties(remoteStatus.getChangelists());

        tstSource.setMoveSource(resolveMoveSource(remoteStatus, baseRoot));

        // Modify the entry's properties
        for (Object o : filters) {
            ChangeFilter2 filter = (ChangeFilter2) o;
            filter.matchesEntry(props, remoteStatus);

            // Filters are applied to the individual status property entries only when
            // includeModules is set.
            if (includeModules) {
                List entries = remoteStatus.getProps().getProperties();
                for (Object entry : entries) {
                    filter.matchesStatus(props, PropertyEntry2.fromRemoteEntry((PropertyEntry) entry));
                }

            }

        }

    }

    /**
     * Returns the Long instance for the revision of the provided status.
     *
     * @param status Status instance.
     * @return Found object or null.
     */
    private static Long revisionOf(StatusBase status) {
        long revisionNumber = status.getRevision();
        // A revision of -1 means no revision and is returned as null.
        return revisionNumber != -1 ? new Long(revisionNumber) : null;
    }
}
