/*
 * Keeps an in-memory tree of Directory nodes for a working copy rooted at one directory, and
 * updates it when refresh is given changed path scopes. refresh drains a PendingChanges queue one
 * path at a time: buildScopes adds each batch's ancestor directories, a Scanner is created from
 * the given factory, and scanRoot runs a ModelTreeBuilder over that subtree while the private lock
 * is held. scanRoot records the nested roots below the scanned directory before and after the
 * update (collectState, diffStates); when they differ, refresh rescans the whole subtree.
 * verifyTree checks the tree's structure after every refresh, and listeners added through
 * addListener are told of changes through a ChangeNotifier. Path lookups walk down from the root
 * by path prefix.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Working-copy model rooted at one directory, holding a tree of Directory objects; tree
 * changes are made while holding the private lock.
 */
public class VcsModel2 {
    /**
     * Also used by ModelDumpListener, which writes its tree dump through this logger.
     */
    static final Logger2 LOG = Loggers.getLogger("sc.vcs.model");
    /**
     * Read once, when the class loads, from the model.assertions setting; the default is false in
     * release builds and true otherwise, and assertLockHeld checks the lock only while this is
     * true.
     */
    public static boolean ASSERTIONS_ENABLED = "true".equals(Settings.getProperty("model.assertions", Debug.isRelease() ? "false" : "true"));
    /**
     * Guards changes to the tree: the constructor's signature build, visit, and the scanning and
     * verification in refresh all run in synchronized blocks on this object, and
     * ChangeEventBatcher is given it as well.
     */
    private final Object lock = new Object();
    private final VcsNodeFactory nodeFactory;
    private final boolean recursive;
    private final File rootDir;
    private final ChangeNotifier refreshQueue;
    private final DirectoryState rootHolder;
    private final DirectoryLookupCache nodeTracker;
    /**
     * Non-null statuses of all directories in the tree, rebuilt by rebuildSignatures; it is
     * guarded by its own monitor, so getCachedSignatures needs only this set's monitor and not the
     * model lock.
     */
    private final Set cachedSignatures = new HashSet();
    /**
     * Incremented once for each scan whose nested roots changed.
     */
    private int submoduleChangeCount;

    @NotNull
    public static String describePaths(@NotNull Collection paths) {
        // Past 100 paths only the count is printed, so 250 paths log as "250 paths"; smaller
        // collections print their full toString.
        return paths.size() > 100 ? paths.size() + " paths" : paths.toString();
    }

    public VcsModel2(@NotNull File rootDir, @NotNull VcsNodeFactory nodeFactory, boolean recursive) {
        this.nodeFactory = nodeFactory;
        this.recursive = recursive;
        // A trailing slash or backslash is removed only when the shortened path is still absolute:
        // "/repo/" becomes "/repo", while "/" stays "/" because the empty path is not absolute.
        String rootPath = rootDir.getPath();
        if (rootPath.endsWith("/") || rootPath.endsWith("\\")) {
            File normalized = new File(rootPath.substring(0, rootPath.length() - 1));
            if (normalized.isAbsolute()) {
                rootDir = normalized;
            }
        }

        // The root context has no parent context and uses the root path; both the info and the
        // node are built by the factory for the possibly shortened directory.
        NodeContext rootContext = new NodeContext(RepositoryPath.root, (NodeContext)null, this, nodeFactory.createInfo(rootDir, RepositoryPath.root, this));
        this.nodeTracker = new DirectoryLookupCache();
        Directory root = Directory.createRoot(nodeFactory.createNode(rootDir, RepositoryPath.root, (RepositoryPath)null, rootContext, (NodeContext)null, this, (TreeEntry)null), rootContext);
        // The root state has no parent state, and the lookup cache is pointed at it before any
        // scan can run.
        this.rootHolder = new DirectoryState(root, (DirectoryState)null);
        this.nodeTracker.setRoot(this.rootHolder);
        this.rootDir = rootDir;
        this.refreshQueue = new ChangeNotifier(this);
        // The first signature build holds the lock, as later rebuilds do, since scanRoot is only
        // called inside refresh's locked blocks.
        synchronized(this.lock) {
            this.rebuildSignatures();
        }
    }

    @Override
    public String toString() {
        return this.rootDir.toString();
    }

    public final TreeEntry getRootEntry() {
        return this.rootHolder.getRoot().requireEntry();
    }

    @NotNull
    public final File getRootDir() {
        return this.rootDir;
    }

    /**
     * False for a flat model, which scans only its root directory.
     */
    public final boolean isRecursive() {
        return this.recursive;
    }

    @NotNull
    public final File file() {
        return getRootDir();
    }

    public final TreeEntry getNode() {
        return getRootEntry();
    }

    /**
     * The repository of the working copy, as the status of the root directory holds it; null
     * while the root has not been checked.
     */
    @Nullable
    public final RepoInfo getInfo() {
        Tag status = getRootEntry().getContext().getStatus();
        return status instanceof FileStatus ? ((FileStatus) status).getRepoInfo() : null;
    }

    @NotNull
    public final Set getCachedSignatures() {
        Set signatures;
        synchronized(this.cachedSignatures) {
            // A copy taken under the set's monitor, so callers can iterate it while a scan
            // rebuilds the original.
            signatures = new HashSet(this.cachedSignatures);
        }

        return signatures;
    }

    public final List getPendingRefreshes() {
        // A new list, so callers may change it without touching the notifier.
        return new ArrayList(this.refreshQueue.getListenersCopy());
    }

    final Directory getRootNode() {
        return this.rootHolder.getRoot();
    }

    /**
     * Finds only directory nodes: the path of a plain file yields null even when the file is in
     * the tree; findEntry looks up files.
     */
    public final TreeEntry getFile(RepositoryPath path) {
        Directory dir = this.findNode(this.rootHolder.getRoot(), path);
        return dir != null ? dir.getEntry() : null;
    }

    /**
     * The file node at the given path, or null when the tree holds none there.
     */
    public final FileNode2 findNode(RepositoryPath path) {
        TreeEntry entry = getFile(path);
        return entry instanceof FileNode2 ? (FileNode2) entry : null;
    }

    /**
     * The file node of the path's parent directory, or null for the root path or when the tree
     * holds no node there.
     */
    public final FileNode2 getParentNode(RepositoryPath path) {
        RepositoryPath parent = path.getParent();
        return parent != null ? findNode(parent) : null;
    }

    /**
     * Looks among the file entries of the parent directory, so a directory path yields null unless
     * its parent also lists it as an entry; a path whose getParent is null, or whose parent
     * directory is not in the tree, yields null.
     */
    public final TreeEntry findEntry(RepositoryPath path) {
        RepositoryPath parent = path.getParent();
        if (parent == null) {
            return null;
        } else {
            Directory dir = this.findNode(this.rootHolder.getRoot(), parent);
            if (dir == null) {
                return null;
            } else {
                // Linear search by name; the first entry whose name equals the path's last name is
                // returned.
                Iterator iterator = dir.snapshotEntries().iterator();

                TreeEntry node;
                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }

                    node = (TreeEntry)iterator.next();
                } while(!node.getName().equals(path.getName()));

                return node;
            }
        }
    }

    public final File resolveFile(RepositoryPath path) {
        // The root maps to rootDir itself, not to rootDir joined with an empty relative path.
        return RepositoryPath.root.equals(path) ? this.rootDir : new File(this.rootDir, path.getPath());
    }

    /**
     * Runs the rule over the subtree at path while holding the lock, so locked refresh code cannot
     * change the tree during the visit.
     */
    public final void visit(RepositoryPath path, NodeMergeRule rule) {
        synchronized(this.lock) {
            visitNodes(path, this.rootHolder.getRoot(), rule);
        }
    }

    protected final void refresh(Collection paths, ScannerFactory scannerFactory, PathScanListener listener, @NotNull RefreshMarker marker, ProgressMonitor monitor) throws VcsException {
        // Listeners hear of the refresh before any work starts; the finally block sends the marker
        // on every exit, including the early return and any exception.
        this.refreshQueue.fireChanged();
        if (LOG.isDebugEnabled()) {
            LOG.debug("Refresh " + this.rootDir + " " + paths + " " + scannerFactory);
        }

        SyncDebugLog.logProblem("ScVcsModel.refreshInNonEDT for " + this.getRootDir());

        try {
            File rootFile = this.resolveFile(RepositoryPath.root);
            // A scan is needed when paths were given or the root is not a directory; with no paths
            // and the root directory present, the method returns at once and only the marker is
            // reported.
            boolean needsScan = paths.size() != 0 || !rootFile.isDirectory();
            ChangeEventBatcher fileChange = new ChangeEventBatcher(this.refreshQueue, this.lock);
            if (!needsScan) {
                return;
            }

            PendingChanges pendingChanges = new PendingChanges();
            // All given scopes are queued under the root; each pass takes one path's batch off the
            // queue, and scanRoot hands the same queue to the tree builder, so the loop runs until
            // firstPath returns null.
            pendingChanges.addChanges(RepositoryPath.root, paths);
            for (RepositoryPath path = pendingChanges.firstPath(); path != null; path = pendingChanges.firstPath()) {
                // A flat model scans only the root: batches for other paths are taken off the
                // queue and dropped, and taking them is what moves the loop on to the next path.
                if (!path.isRoot() && !this.recursive) {
                    pendingChanges.takeChanges(path, true);
                } else {
                    List changedEntries = new ArrayList();
                    listener.onStart();

                    try {
                        // The batch is widened with its ancestor directories as EMPTY scopes
                        // before the scanner sees it.
                        List scopes = buildScopes(path, pendingChanges.takeChanges(path, true));
                        LOG.debug(" Creating scanner for " + path);
                        Scanner scanner;
                        try {
                            // If the scanner cannot be created, the factory stores the root's
                            // context and the root is queued as changed before the error is
                            // rethrown; the outer finally still ends the listener and flushes the
                            // batch.
                            scanner = scannerFactory.createScanner(path, this, scopes, monitor, needsScan);
                        } catch (VcsException ex) {
                            Directory rootNode = this.getRootNode();
                            scannerFactory.store(this.rootDir, path, rootNode.getContext());
                            fileChange.addChange(rootNode, false);
                            throw ex;
                        }

                        // The scan and any submodule repair run under the lock, so no other locked
                        // code sees a half-updated tree.
                        synchronized(this.lock) {
                            try {
                                AuthnResult authnResult;
                                try {
                                    scanner.setVerbose(true);
                                    authnResult = this.scanRoot(scanner, path, scopes, pendingChanges, fileChange, listener, monitor, true);
                                } finally {
                                    // The scanner is reset even when the scan throws.
                                    scanner.reset();
                                }

                                // Null means the scheduled root is gone or is no longer a root;
                                // continue still runs the finally block that ends the listener and
                                // flushes, and skips the change events, which would be empty.
                                if (authnResult == null) {
                                    continue;
                                }

                                Directory newRoot = (Directory)authnResult.getFirst();
                                changedEntries.add(newRoot.requireEntry());
                                SubmoduleChanges submoduleChanges = (SubmoduleChanges)authnResult.getSecond();
                                if (submoduleChanges != null) {
                                    LOG.info("Submodule states have changed, refreshing everything now.");
                                    LOG.info("  Added: " + submoduleChanges.addedSubmodules);
                                    LOG.info("  Removed: " + submoduleChanges.removedSubmodules);
                                    ++this.submoduleChangeCount;
                                    // rescan the whole subtree below the scanned root
                                    PendingChanges affectedPaths = new PendingChanges();
                                    // One INFINITY scope at the scanned root's own path seeds a
                                    // separate queue that the repair scans can extend, leaving the
                                    // outer pendingChanges untouched.
                                    affectedPaths.addChanges(newRoot.getPath(), Collections.singleton(new PathScope(newRoot.getPath(), ConflictMode.INFINITY)));
                                    Set scannedPaths = new HashSet();

                                    for (RepositoryPath affectedPath = affectedPaths.firstPath(); affectedPath != null; affectedPath = affectedPaths.firstPath()) {
                                        List affectedScopes = affectedPaths.takeChanges(affectedPath, true);
                                        LOG.info("  Creating scanner for " + affectedPath);
                                        LOG.info("  Ranges: " + affectedScopes);
                                        // Repair scanners get false where the first scan got
                                        // needsScan, and the caller's listener is replaced by
                                        // NO_OP, so the caller's listener is not given these
                                        // scans.
                                        Scanner affectedScanner = scannerFactory.createScanner(affectedPath, this, affectedScopes, monitor, false);

                                        AuthnResult scanResult;
                                        try {
                                            affectedScanner.setVerbose(false);
                                            scanResult = this.scanRoot(affectedScanner, affectedPath, affectedScopes, affectedPaths, fileChange, PathScanListener.NO_OP, monitor, false);
                                        } finally {
                                            affectedScanner.reset();
                                        }

                                        scannedPaths.add(affectedPath);
                                        if (scanResult == null) {
                                            LOG.warn("Submodule-scan for " + affectedPath + " was null.");
                                        } else {
                                            changedEntries.add(((Directory)scanResult.getFirst()).requireEntry());
                                            // newRoot is only what gets dumped on failure; the
                                            // checks run on the rescanned root and return at the
                                            // first nested-root subdirectory because topOnly is
                                            // true.
                                            verifyTree(newRoot, (Directory)scanResult.getFirst(), true);
                                        }
                                    }

                                    // Only logged: an added submodule path that no repair scan
                                    // reached is not scanned again here.
                                    if (!scannedPaths.containsAll(submoduleChanges.addedSubmodules)) {
                                        LOG.warn("Not all added submodules have been scanned.");
                                        LOG.warn("  Added:   " + submoduleChanges.addedSubmodules);
                                        LOG.warn("  Scanned: " + scannedPaths);
                                    }

                                    if (LOG.isDebugEnabled()) {
                                        LOG.debug("State after repairing submodules:");
                                        // Dumps the whole tree through ModelDumpListener, which
                                        // visits every directory.
                                        visitNodes(RepositoryPath.root, this.rootHolder.getRoot(), new ModelDumpListener(this));
                                    }
                                }
                            } catch (VcsException ex) {
                                LOG.info("Refreshing of " + this.getRootNode() + " interrupted by Exception, clearing Model.");
                                // Java monitors are reentrant, so locking again while the lock is
                                // held does not block.
                                synchronized(this.lock) {
                                    Directory root = this.rootHolder.getRoot();
                                    Iterator subdirs = (new HashSet(root.getSubdirectories())).iterator();

                                    while(subdirs.hasNext()) {
                                        Directory subdir = (Directory)subdirs.next();
                                        root.removeSubdirectory(subdir);
                                    }
                                }

                                throw ex;
                            }
                        }
                    } finally {
                        // Runs once per scanned path, after the lock is released, whether the scan
                        // succeeded or threw.
                        listener.onEnd();
                        fileChange.flush();
                    }

                    // One event per scanned root, including the roots from submodule repair, fired
                    // after the flush and outside the lock.
                    for (Object entry : changedEntries) {
                        this.refreshQueue.fireEntryChanged((TreeEntry)entry);
                    }
                }
            }

            // After the queue is drained the whole tree is checked without topOnly; on a
            // VcsException the same check runs first, so a broken tree surfaces as BugException or
            // LayoutConflictException instead of the scan error.
            synchronized(this.lock) {
                Directory root = this.rootHolder.getRoot();
                verifyTree(root, root, false);
            }
        } catch (VcsException ex) {
            synchronized(this.lock) {
                Directory root = this.rootHolder.getRoot();
                verifyTree(root, root, false);
            }
            throw ex;
        } finally {
            this.refreshQueue.fireStatusChanged(marker);
        }
    }

    public final void addListener(VcsModelListener listener) {
        this.refreshQueue.addListener(listener);
    }

    public final void removeListener(VcsModelListener listener) {
        this.refreshQueue.removeListener(listener);
    }

    protected final void collectEntries(@NotNull PathScope path, List entries, List dirs, boolean excludeRoot, boolean excludeTree) {
        // A directory path is expanded by collectNodes according to the scope's mode; otherwise
        // findEntry supplies a single file entry, added only when entries is non-null, and a path
        // that matches nothing adds nothing.
        Directory dir = this.findNode(this.rootHolder.getRoot(), path.getPath());
        if (dir != null) {
            this.collectNodes(dir, path.getMode(), entries, dirs, excludeRoot, excludeTree);
        } else {
            TreeEntry entry = this.findEntry(path.getPath());
            if (entry != null && entries != null) {
                entries.add(entry);
            }

        }
    }

    /**
     * For code that must run under the model lock; the check runs only when ASSERTIONS_ENABLED is
     * set.
     */
    protected final void assertLockHeld() {
        if(ASSERTIONS_ENABLED) {
            Log2.assertTrue(Thread.holdsLock(this.lock));
        }
    }

    DirectoryLookupCache getNodeTracker() {
        return this.nodeTracker;
    }

    /**
     * Updates one scheduled root and returns the resulting root directory paired with the
     * submodule changes, which may be null, or returns null when the path is gone or no longer a
     * root. Both callers hold the lock.
     */
    private AuthnResult scanRoot(Scanner scanner, RepositoryPath path, List pathScopes, PendingChanges pendingChanges, ChangeEventBatcher orphans, PathScanListener changeListener, ProgressMonitor monitor, boolean checkTree) throws VcsException {
        Directory oldRoot = VcsModel.resolveEntry(path, true, true, this.rootHolder, this);
        // When no directory resolves at path, a child is built under the parent directory; the
        // parent must already be in the tree, or the scan is abandoned.
        if (oldRoot == null) {
            Directory newRoot = this.findNode(this.rootHolder.getRoot(), path.requireParent());
            if (newRoot == null) {
                LOG.info("Scheduled root directory " + path + " is not present anymore.");
                return null;
            }

            NodeContext oldRootPath = newRoot.getContext();
            // The new directory's context has the parent directory's context as its parent; its
            // node gets the path relative to that context's path.
            NodeContext oldState = new NodeContext(path, oldRootPath, this, this.nodeFactory.createInfo(this.resolveFile(path), path, this));
            RepositoryPath builder = path.requireRelativeTo(oldRootPath.getPath());
            oldRoot = Directory.createChild(newRoot, oldState, 
            	this.nodeFactory.createNode(this.rootDir, path, builder, oldState, oldRootPath, this, (TreeEntry)null)
            );
            // addSubdirectory and the change record run only after the scanner accepts the
            // directory's file.
            if (!scanner.isUsable(this.resolveFile(path), path, oldState)) {
                LOG.info("Scheduled root directory " + path + " is not present anymore.");
                return null;
            }

            newRoot.addSubdirectory(oldRoot);
            orphans.addChange(newRoot, false);
        } else if (!oldRoot.isRoot()) {
            LOG.info("Scheduled root directory " + path + " is no more root.");
            return null;
        }

        Log2.requireNonNull(oldRoot.getContext());
        NodeContext oldRootPath1 = oldRoot.getContext();
        ModelTreeBuilder builder1 = new ModelTreeBuilder(scanner, this.recursive, this.rootHolder, this, this.nodeFactory.getTracker(), oldRootPath1, this.nodeFactory);
        LOG.debug(" Updating tree for " + path);
        // The model root reuses rootHolder; any other root gets a new DirectoryState whose parent
        // is rootHolder.
        DirectoryState rootState = oldRoot == this.rootHolder.getRoot() ? this.rootHolder : new DirectoryState(oldRoot, this.rootHolder);
        SubmoduleChanges submoduleChanges = null;
        // When the scanner cannot use the path, the builder gets a single INFINITY scope over it
        // and an empty queue, and no submodule diff is made, so the result carries null.
        if (!scanner.isUsable(this.resolveFile(path), path, oldRootPath1)) {
            orphans.addChange(oldRoot, false);
            builder1.update(new ArrayList(Arrays.asList(new PathScope[]{new PathScope(path, ConflictMode.INFINITY)})), new PendingChanges(), orphans, rootState, changeListener, new ScanCallbackAdapter(this));
        } else {
            Log2.assertTrue(oldRoot.getEntry() != null || oldRoot == this.rootHolder.getRoot());
            orphans.addChange(oldRoot, false);
            // Nested roots are recorded before the update and again after it; the root is resolved
            // again rather than reusing oldRoot, and if nothing resolves, no diff is made.
            AuthnResult oldState1 = collectState(oldRoot);
            builder1.update(pathScopes, pendingChanges, orphans, rootState, changeListener, new ScanCallbackAdapter(this));
            Directory newRoot1 = VcsModel.resolveEntry(path, true, true, this.rootHolder, this);
            if (newRoot1 != null) {
                AuthnResult newState = collectState(newRoot1);
                submoduleChanges = diffStates(oldState1, newState);
            }
        }

        // Signatures are rebuilt on both branches, while the caller still holds the lock.
        this.rebuildSignatures();
        return new AuthnResult(rootState.getRoot(), submoduleChanges);
    }

    /**
     * Descends through the first subdirectory whose path equals the target or is an ancestor of
     * it: for a/b/c from the root it visits a, then a/b, then a/b/c. It returns null when no
     * subdirectory leads there, and it finds only Directory nodes.
     */
    private Directory findNode(Directory from, RepositoryPath path) {
        if (from.getPath().equals(path)) {
            return from;
        } else {
            Iterator iterator = from.snapshotSubdirectories().iterator();

            Directory node;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                node = (Directory)iterator.next();
            } while(!node.getPath().isAncestorOrSelf(path));

            return this.findNode(node, path);
        }
    }

    /**
     * Depth follows the mode: EMPTY adds only the directory's own entry to dirs, FILES also adds
     * its file entries, other modes add subdirectory entries to dirs, and INFINITY recurses into
     * each subdirectory. A null list is skipped.
     */
    private void collectNodes(@NotNull Directory from, @NotNull ConflictMode mode, List entries, List dirs, boolean excludeRoot, boolean excludeRecreated) {
        if (dirs != null) {
            dirs.add(from.requireEntry());
        }

        if (mode == ConflictMode.EMPTY) {
            return;
        }

        if (entries != null) {
            entries.addAll(from.getEntries());
        }

        if (mode == ConflictMode.FILES) {
            return;
        }

        Iterator i = from.getSubdirectories().iterator();

        while(i.hasNext()) {
            Directory dir = (Directory)i.next();
            if (mode == ConflictMode.INFINITY) {
                // A nested root under INFINITY: with excludeRoot and a non-null dirs, its entry
                // goes to dirs here; the recursion into it happens only when excludeRecreated is
                // true.
                if (dir.isRoot()) {
                    if (excludeRoot && dirs != null) {
                        dirs.add(dir.requireEntry());
                    }

                    if (!excludeRecreated) {
                        continue;
                    }
                }

                this.collectNodes(dir, ConflictMode.INFINITY, entries, dirs, excludeRoot, excludeRecreated);
            } else if (dirs != null) {
                dirs.add(dir.requireEntry());
            }
        }
    }

    /**
     * Throws after dumping root to the log unless the following hold from tested downward. Each
     * directory's path equals its entry's path. Its entry and every file entry share its context.
     * Every subdirectory's parent path is the directory's path. A subdirectory with a different
     * context is a root whose context path lies below the directory's context path. With topOnly
     * it returns at the first nested-root subdirectory.
     */
    private void verifyTree(Directory root, Directory tested, boolean topOnly) {
        TreeEntry nodeEntry = tested.requireEntry();
        if (!tested.getPath().equals(nodeEntry.getPath())) {
            dumpTree(root, 0, this.nodeFactory);
            throw new BugException(nodeEntry.toString());
        } else {
            NodeContext nodeContext = tested.getContext();
            if (nodeEntry.getContext() != nodeContext) {
                dumpTree(root, 0, this.nodeFactory);
                throw new BugException(nodeEntry.toString());
            } else {
                Iterator subnode = tested.getEntries().iterator();

                while(subnode.hasNext()) {
                    TreeEntry subentry = (TreeEntry)subnode.next();
                    if (subentry.getContext() != nodeContext) {
                        dumpTree(root, 0, this.nodeFactory);
                        throw new BugException(subentry + "\n" + tested + "\n" + subentry.getContext() + "\n" + tested.getContext());
                    }
                }

                subnode = tested.getSubdirectories().iterator();

                while(subnode.hasNext()) {
                    Directory subnode1 = (Directory)subnode.next();
                    if (!subnode1.getPath().getParent().equals(tested.getPath())) {
                        dumpTree(root, 0, this.nodeFactory);
                        throw new LayoutConflictException(RepositoryPaths.toCaseMask(tested.getPath()) + "\n" + RepositoryPaths.toCaseMask(subnode1.getPath()));
                    }

                    NodeContext subnodeContext = subnode1.getContext();
                    if (nodeContext != subnodeContext) {
                        boolean isRoot = subnode1.isRoot();
                        boolean contextIsAncestor = nodeContext.getPath().isAncestorOf(subnodeContext.getPath());
                        if (!isRoot || !contextIsAncestor) {
                            dumpTree(root, 0, this.nodeFactory);
                            throw new BugException("isRoot=" + isRoot + ";parentOf=" + contextIsAncestor + "\n" + nodeContext + "\n" + nodeContext.getPath() + "\n" + subnodeContext + "\n" + subnodeContext.getPath());
                        }
                    }

                    if (subnode1.isRoot() && topOnly) {
                        return;
                    }

                    this.verifyTree(root, subnode1, topOnly);
                }
            }
        }
    }

    /**
     * Replaces the set with the non-null statuses of every directory, collected by collectAll;
     * equal statuses collapse into one element.
     */
    private void rebuildSignatures() {
        synchronized(this.cachedSignatures) {
            this.cachedSignatures.clear();
            Iterator itrSignatures = collectAll(this.rootHolder.getRoot(), new ArrayList()).iterator();

            while(itrSignatures.hasNext()) {
                Directory dir = (Directory)itrSignatures.next();
                Tag dirSign = dir.getStatus();
                if (dirSign != null) {
                    this.cachedSignatures.add(dirSign);
                }
            }

        }
    }

    /**
     * Returns the scopes with root and the ancestors of each scope path added as EMPTY scopes, so
     * a/b/c under root a brings a/b in beside a/b/c's own scope. The ancestor walk stops at the
     * first ancestor already in the set.
     */
    private static List buildScopes(RepositoryPath root, List scopes) {
        PathScopeSet pathScopeSet = new PathScopeSet();
        pathScopeSet.addPath(root, ConflictMode.EMPTY);

        for(Iterator i = scopes.iterator(); i.hasNext(); ) {
            PathScope pathScope = (PathScope)i.next();
            RepositoryPath path = pathScope.getPath();
            // Every scope path, and each ancestor added for it, must lie within root.
            Log2.assertTrue(root.isAncestorOrSelf(path));
            Iterator ancestors = CollectionUtils.reversed(RepositoryPaths.getAncestors(path)).iterator();

            while(ancestors.hasNext()) {
                RepositoryPath ancestor = (RepositoryPath)ancestors.next();
                if (pathScopeSet.containsPath(ancestor)) {
                    break;
                }

                Log2.assertTrue(root.isAncestorOrSelf(ancestor));
                pathScopeSet.addPath(ancestor, ConflictMode.EMPTY);
            }

            ConflictMode mode = pathScope.getMode();
            pathScopeSet.addScope(new PathScope(path, mode));
        }

        return pathScopeSet.toList();
    }

    /**
     * Calls the rule on each directory at or below path with its entry, its read-only file
     * entries, its subdirectory entries and its parent's entry, which is null for the model root.
     * A false return stops descent below that directory; directories above path are only passed
     * through.
     */
    private static void visitNodes(RepositoryPath path, Directory from, NodeMergeRule rule) {
        RepositoryPath dirPath = from.getPath();
        boolean toPath = path.isAncestorOrSelf(dirPath);
        if (toPath) {
            List dirs = new ArrayList();
            Iterator subdirs = from.getSubdirectories().iterator();

            while(subdirs.hasNext()) {
                Directory subdir = (Directory)subdirs.next();
                dirs.add(subdir.requireEntry());
            }

            if(!rule.shouldMerge(from.requireEntry(), Collections.unmodifiableCollection(from.getEntries()), dirs, from.getParent() != null ? from.getParent().requireEntry() : null)) {
                return;
            }
        }

        if (toPath || dirPath.isAncestorOf(path)) {
            Iterator subdirs = from.getSubdirectories().iterator();

            while(subdirs.hasNext()) {
                Directory subdir = (Directory)subdirs.next();
                visitNodes(path, subdir, rule);
            }
        }

    }

    /**
     * Adds from and every directory beneath it, nested roots included, in pre-order, and returns
     * the same list.
     */
    private static List collectAll(Directory from, List collection) {
        collection.add(from);
        Iterator subnodes = from.getSubdirectories().iterator();

        while(subnodes.hasNext()) {
            Directory subnode = (Directory)subnodes.next();
            collectAll(subnode, collection);
        }

        return collection;
    }

    /**
     * Logs the subtree at info level with one space of indent per depth: subdirectories first,
     * then the file entries one level deeper, each file line showing its directory's context.
     */
    private static void dumpTree(Directory node, int level, VcsNodeFactory factory) {
        LOG.info(indent(level) + "D" + factory.getNodeName(node.requireEntry()) + " " + node.getPath() + " " + node.getContext());
        Iterator iterator = node.getSubdirectories().iterator();

        while(iterator.hasNext()) {
            Directory dir = (Directory)iterator.next();
            dumpTree(dir, level + 1, factory);
        }

        iterator = node.getEntries().iterator();

        while(iterator.hasNext()) {
            TreeEntry entry = (TreeEntry)iterator.next();
            LOG.info(indent(level + 1) + "F" + factory.getNodeLabel(entry) + " " + entry.getPath() + " " + node.getContext());
        }
    }

    private static String indent(int level) {
        StringBuilder builder = new StringBuilder();

        for(int i = 0; i < level; ++i) {
            builder.append(" ");
        }

        return builder.toString();
    }

    /**
     * Walks every directory below root breadth-first, root itself excluded, and nested roots are
     * descended into as well. It returns a pair: paths of nested roots first, paths of ordinary
     * subdirectories second.
     */
    private static AuthnResult collectState(Directory root) {
        HashSet submodules = new HashSet();
        HashSet regulars = new HashSet();
        ArrayList stack = new ArrayList();
        stack.add(root);

        while(!stack.isEmpty()) {
            Directory dir = (Directory)stack.remove(0);
            if (dir != root) {
                RepositoryPath path = dir.getPath();
                if (dir.isRoot()) {
                    submodules.add(path);
                } else {
                    regulars.add(path);
                }
            }

            stack.addAll(dir.getSubdirectories());
        }

        return new AuthnResult(submodules, regulars);
    }

    /**
     * Removed holds old nested roots that are missing from the new ones; added holds new nested
     * roots that were ordinary directories before, so a path absent from the old tree does not
     * count. For old roots {s}, old regulars {d} and new roots {d}, this gives added {d} and
     * removed {s}. Null when both sets are empty.
     */
    private static SubmoduleChanges diffStates(AuthnResult oldState, AuthnResult newState) {
        HashSet removedSubmodules = new HashSet((Collection)oldState.getFirst());
        removedSubmodules.removeAll((Collection)newState.getFirst());
        HashSet addedSubmodules = new HashSet((Collection)newState.getFirst());
        addedSubmodules.retainAll((Collection)oldState.getSecond());
        addedSubmodules.removeAll((Collection)oldState.getFirst());
        return addedSubmodules.size() <= 0 && removedSubmodules.size() <= 0 ? null : new SubmoduleChanges(addedSubmodules, removedSubmodules);
    }
}
