/*
 * Reconciles an in-memory directory tree with the results of a scan and queues the resulting
 * change events. For a root the scanner does not treat as external, update refreshes the tree
 * directly. Otherwise it runs Scanner.scan and hands the scanned scopes to finish, also after a
 * ScanCancelledException. finish expands those scopes into affected paths and checks them against
 * what the tracker reported. It then calls updateNode, which walks the tree recursively, asks
 * Scanner.resolve for each directory's new contents, replaces or prunes nodes and records changes
 * in the ChangeEventBatcher. Events go out only when flush runs at the end of the direct branch or
 * of finish.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ModelTreeBuilder
{
    private static final Logger2 LOG = Loggers.getLogger("sc.vcs.model.builder");

    private final Scanner scanner;
    private final boolean recurse;
    private final DirectoryState root;
    private final VcsModel2 store;
    private final EntryPairFilter filter;
    private final NodeContext status;
    private final VcsNodeFactory updater;


    /**
     * Rejects a null for every argument except recurse; the number in each message is the
     * argument's position.
     */
    public ModelTreeBuilder(Scanner scanner, boolean recurse, DirectoryState root, VcsModel2 store,
        EntryPairFilter filter, NodeContext status, VcsNodeFactory updater)
    {
        if (scanner == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (root == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (store == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (filter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        if (status == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }
        if (updater == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        }
        this.scanner = scanner;
        this.recurse = recurse;
        this.root = root;
        this.store = store;
        this.filter = filter;
        this.status = status;
        this.updater = updater;
    }

    public void update(List scopes, PendingChanges pendingChanges,
        ChangeEventBatcher consumer, DirectoryState parent, PathScanListener listener,
        DirectoryVisitor visitor) throws VcsException
    {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        // Callers must already hold the store's lock, as assertLockHeld checks.
        store.assertLockHeld();
        Log2.requireNonNull(parent.getRoot());
        VcsModel model = new VcsModel(parent, filter, consumer, store);
        RepositoryPath base = model.getRootPath();
        Directory rootNode = model.getRoot();
        Log2.assertTrue(rootNode.isRoot());

        // When the scanner does not treat the root's entry as external, no scan runs. The whole
        // root counts as one infinite-depth scope, only the root path counts as a reported
        // directory and no file counts as reported. The root then gets a forced change before the
        // flush.
        if (!scanner.isExternal(rootNode.requireEntry())) {
            final RepositoryPath path = rootNode.getPath();
            LOG.debug(path +" is not scannable.");
            PathScopeSet pathScopeSet = new PathScopeSet();
            PathScope entry = new PathScope(path, Depth3.INFINITY);
            pathScopeSet.add(entry);
            // Affected paths are computed on the builder's own root tree, while directory
            // replacements go to the passed parent state.
            Set affectedSet = collectAffected(pathScopeSet.getScopes(), root.getRoot(), scanner);
            Set parentDirs = findParents(affectedSet, base);
            updateNode(root.getRoot(), base, affectedSet, parentDirs, consumer, parent, scanner, Collections.singleton(path), Collections.emptySet(), recurse, false);
            consumer.addChange(model.getRoot(), true);
            consumer.flush();
        } else {
            PathScopeSet name = new PathScopeSet();
            // Drains the caller's list, leaving it empty, and makes each scope's path relative to
            // the model root; a scope for which relativeTo returns null fails in requireNonNull.
            while (scopes.size() > 0) {
                PathScope scope = (PathScope) scopes.remove(0);
                final RepositoryPath path = Log2.requireNonNull(scope.getPath().relativeTo(base));
                Depth3 depth = scope.getDepth();
                name.add(new PathScope(path, depth));
            }

            VcsModelTracker collector = new VcsModelTracker(model, updater);
            try {
                // the scanner may throw ScanCancelledException without declaring it
                if (false) {
                    throw (ScanCancelledException) null;
                }
                PathScopeSet tree = null;
                if(LOG.isDebugEnabled()) LOG.debug("   Scanning "+ name +" for " + base + ", scanner=" + scanner);
                // The collector records the directory and file paths the scan reports; a null
                // result means nothing is finished and nothing is flushed.
                tree = scanner.scan(name, model.getRoot().requireEntry(), collector, visitor, consumer, pendingChanges, listener, status, recurse, true);
                if (tree != null) {
                    finish(model, collector, tree, consumer, true, name, pendingChanges);
                }
            } catch (final ScanCancelledException e) {
                PathScopeSet tree = e.getTree();
                if(LOG.isDebugEnabled()) LOG.debug("   Finishing scanned: "+ VcsModel2.describePaths(tree.getScopes()));
                finish(model, collector, tree, consumer, false, name, pendingChanges);
                for (Iterator i = e.getFailedPaths().iterator(); i.hasNext();) {
                    PathScope errorPath = (PathScope) i.next();
                    pendingChanges.addChanges(base, Collections.singleton(new PathScope(RepositoryPath.join(base, errorPath.getPath()), errorPath.getDepth())));
                }
                // The message calls pendingChanges.takeChanges(base, false) while it is being
                // built, so that call runs whenever this line runs, whatever the log level.
                LOG.warn("   Updating has been cancelled due to: " + e.getMessage()
                    + "\n; re-scheduling: "+VcsModel2.describePaths(pendingChanges.takeChanges(base, false)));
                ThreadUtils.sleep(0.1d);
            }
        }
    }

    /**
     * gullTree holds scopes relative to the model root; narrowTree and clock are used only in the
     * error report.
     */
    private void finish(VcsModel model, VcsModelTracker collector, PathScopeSet gullTree,
        ChangeEventBatcher consumer, boolean fullUpdate, PathScopeSet narrowTree, PathHandler clock) throws VcsException
    {
        LOG.debug("   Finishing " + model.getRootPath());
        updateStatuses(model, collector, store, scanner, updater);

        final RepositoryPath path = model.getRootPath();
        List scopes = gullTree.getScopes();
        // Each scope is joined onto the model root because collectAffected looks paths up in the
        // builder's whole tree, indexed by node paths.
        List realScopes = rebase(scopes, path);

        Set affectedDirs = collectAffected(realScopes, root.getRoot(), scanner);
        // Nothing in the tree matches the scopes: statuses were updated, but no node changes, no
        // invalidation runs and nothing is flushed.
        if (affectedDirs.isEmpty()) {
            return;
        }

        Set parentDirs = findParents(affectedDirs, path);
        DirectoryState part = model.getRootHolder();
        Set dirReported = new HashSet(collector.getDirectoryPaths());
        Set fileReported = collector.getFilePaths();
        // After a complete scan every reported directory or file must lie in the affected set. Any
        // other reported path raises BugException with a sorted dump of all the sets involved.
        if (fullUpdate) {
            Set reported = new HashSet();
            reported.addAll(dirReported);
            reported.addAll(fileReported);
            reported.removeAll(affectedDirs);
            if (!reported.isEmpty()) {
                StringBuilder error = new StringBuilder();
                error.append(path).append("\n");
                error.append("Reported (unexpected):\n");
                for (Iterator i = CollectionUtils.sortedCopy(reported, RepositoryPathComparator.FLAT).iterator(); i.hasNext();)
                {
                    error.append("  ").append(i.next()).append("\n");
                }
                error.append("Reported directories:\n");
                for (Iterator i = CollectionUtils.sortedCopy(dirReported, RepositoryPathComparator.FLAT).iterator(); i.hasNext();) {
                    error.append("  ").append(i.next()).append("\n");
                }
                error.append("Reported files:\n");
                for (Iterator i = CollectionUtils.sortedCopy(fileReported, RepositoryPathComparator.FLAT).iterator(); i.hasNext();) {
                    error.append("  ").append(i.next()).append("\n");
                }
                error.append("Paths in ranges:\n");
                for (Iterator i = CollectionUtils.sortedCopy(affectedDirs, RepositoryPathComparator.FLAT).iterator(); i.hasNext();) {
                    error.append("  ").append(i.next()).append("\n");
                }
                error.append("Parents of ranges:\n");
                for (Iterator i = CollectionUtils.sortedCopy(parentDirs, RepositoryPathComparator.FLAT).iterator(); i.hasNext();) {
                    error.append("  ").append(i.next()).append("\n");
                }
                error.append("Relative scanned path:\n");
                for (Iterator i = CollectionUtils.sortedCopy(scopes, new PathScopeComparator(RepositoryPathComparator.FLAT)).iterator(); i.hasNext();) {
                    error.append("  ").append(i.next()).append("\n");
                }
                error.append("Absolute scanned path:\n");
                for (Iterator i = CollectionUtils.sortedCopy(realScopes, new PathScopeComparator(RepositoryPathComparator.FLAT)).iterator(); i.hasNext();) {
                    error.append("  ").append(i.next()).append("\n");
                }
                error.append("Paths with depths:\n");
                for (Iterator i = narrowTree.getScopes().iterator(); i.hasNext();) {
                    error.append("  ").append(i.next()).append("\n");
                }
                error.append("Paths to scan:\n");
                error.append(clock);
                throw new BugException(error.toString());
            }
        }
        // Ancestors of reported paths within the model root count as reported directories, so
        // collectObsolete does not drop them and updateNode treats them as cached.
        dirReported.addAll(findParents(dirReported, path));
        dirReported.addAll(findParents(fileReported, path));
        updateNode(root.getRoot(), path, affectedDirs, parentDirs, consumer, part, scanner, dirReported, fileReported, recurse, false);
        // Invalidation runs after the tree walk and covers the affected set computed above.
        scanner.invalidate(part.getRoot().requireEntry(), affectedDirs);
        consumer.flush();
    }

    /**
     * Recreates status info only for directory paths whose node is a root the scanner treats as
     * external; every other node is skipped.
     */
    private static void updateStatuses(VcsModel model, VcsModelTracker collector, VcsModel2 fileProvider,
        Scanner statusHandler, VcsNodeFactory statusConsumer)
    {
        for (Iterator j = collector.getDirectoryPaths().iterator(); j.hasNext();) {
            final RepositoryPath absDirectoryPath = (RepositoryPath) j.next();
            Directory missed = Log2.requireNonNull(model.findEntry(absDirectoryPath, false, false));
            // Only root nodes that the scanner does not treat as external pass this check and get
            // a new status from the factory; non-root nodes and external roots are skipped. Every
            // reported directory path must resolve in the model, or requireNonNull fails.
            if (!missed.isRoot() || statusHandler.isExternal(missed.requireEntry())) {
                continue;
            }
            NodeContext part = missed.getContext();
            part.setStatus(statusConsumer.createInfo(fileProvider.resolveFile(part.getPath()), part.getPath(), fileProvider));
        }
    }

    /**
     * Returns a new list of absolute scopes with the same depths; the input list is not changed.
     */
    private static List rebase(List list, RepositoryPath base) {
        List absolute = new ArrayList();
        for (Iterator i = list.iterator(); i.hasNext();) {
            PathScope scope = (PathScope) i.next();
            absolute.add(new PathScope(RepositoryPath.join(base, scope.getPath()), scope.getDepth()));
        }
        return absolute;
    }

    /**
     * Collects the ancestors of the given paths that lie inside part, then removes the given paths
     * themselves. With part /a, the input {/a/b, /a/b/c} first adds /a from /a/b. /a/b/c then adds
     * /a/b, and the failed add of /a stops the climb. Removing the inputs leaves {/a}.
     */
    private static Set findParents(Set paths, RepositoryPath part) {
        Set set = new HashSet();
        for (Iterator i = paths.iterator(); i.hasNext();) {
            RepositoryPath path = (RepositoryPath) i.next();
            path = path.getParent();
            while (path != null) {
                // stop climbing once a parent inside the range has already been collected
                if (part.isAncestorOrSelf(path)) {
                    if (!set.add(path)) {
                        break;
                    }
                }
                path = path.getParent();
            }
        }
        set.removeAll(paths);
        return set;
    }

    /**
     * Expands scopes into the set of tree paths they cover, using an index of every directory
     * reachable from rootState. Take /a with file f, listed by getEntries, and subdirectory s
     * holding g. EMPTY gives {/a}, FILES gives {/a, /a/f}, IMMEDIATES gives {/a, /a/f, /a/s} and
     * INFINITY also adds /a/s/g.
     */
    private static Set collectAffected(List entries, Directory rootState, Scanner fileHandler) {
        Map index = new HashMap();
        indexTree(rootState, index);
        final Set set = new HashSet();
        for (Iterator i = entries.iterator(); i.hasNext();) {
            final PathScope entry = (PathScope) i.next();
            final RepositoryPath path = entry.getPath();
            Directory node = (Directory) index.get(path);
            // A scope path that is not an indexed directory counts only if its parent directory
            // holds an entry with exactly that path; otherwise it adds nothing.
            if (node == null) {
                final RepositoryPath parent = path.getParent();
                if (parent != null) {
                    node = (Directory) index.get(parent);
                    if (node != null) {
                        for (Iterator j = node.getEntries().iterator(); j.hasNext();) {
                            TreeEntry part = (TreeEntry) j.next();
                            if (part.getPath().equals(path)) {
                                set.add(part.getPath());
                                break;
                            }
                        }
                    }
                }
                continue;
            }
            set.add(node.getPath());

            Depth3 depth = entry.getDepth();
            if (depth == Depth3.EMPTY) {
                continue;
            }
            for (Iterator j = node.getEntries().iterator(); j.hasNext();) {
                TreeEntry part = (TreeEntry) j.next();
                // Entries the scanner reports as switched are added only when the depth is at
                // least IMMEDIATES, so a FILES scope skips them.
                if (!fileHandler.isSwitched(part) || Depth3.isAtLeast(depth, Depth3.IMMEDIATES)) {
                    set.add(part.getPath());
                }
            }
            if (depth == Depth3.FILES) {
                continue;
            }
            if (depth == Depth3.IMMEDIATES) {
                for (Iterator j = node.getSubdirectories().iterator(); j.hasNext();) {
                    Directory child = (Directory) j.next();
                    set.add(child.getPath());
                }
                continue;
            }
            // Any other depth fails this assertion. INFINITY walks all descendant directories
            // breadth-first and adds each one with all of its entries, without the switched check.
            Log2.assertTrue(depth == Depth3.INFINITY);
            List children = new ArrayList();
            children.addAll(node.getSubdirectories());
            while (children.size() > 0) {
                Directory child = (Directory) children.remove(0);
                set.add(child.getPath());
                for (Iterator j = child.getEntries().iterator(); j.hasNext();) {
                    TreeEntry path1 = (TreeEntry) j.next();
                    set.add(path1.getPath());
                }
                children.addAll(child.getSubdirectories());
            }
        }
        return set;
    }

    /**
     * Maps the path of node and of every directory below it to its Directory by depth-first
     * recursion.
     */
    private static void indexTree(Directory node, Map index) {
        index.put(node.getPath(), node);
        for (Iterator i = node.getSubdirectories().iterator(); i.hasNext();) {
            Directory child = (Directory) i.next();
            indexTree(child, index);
        }
    }

    /**
     * Rebuilds one directory and, recursively, its subdirectories, and returns the directory that
     * now stands for node. It returns null when node is neither in range nor affected, so the
     * caller keeps the old entry. A directory is in range when it is the model root or one of its
     * ancestors, or a collected parent of an affected path.
     */
    private static Directory updateNode(Directory node,
        RepositoryPath rootPath, Set affectedDirs, Set parentDirs, ChangeEventBatcher consumer,
        DirectoryState parent, Scanner scanner, Set reportedDirs, Set reportedFiles, boolean recurse, boolean force)
    {
        if(LOG.isTraceEnabled()) LOG.trace("    Updating "+node.getPath());
        final RepositoryPath nodePath = node.getPath();
        final boolean inRange = nodePath.isAncestorOrSelf(rootPath) ||
            parentDirs.contains(nodePath);
        final boolean updateEntries = affectedDirs.contains(nodePath);
        if (!inRange && !updateEntries) {
            return null;
        }
        // doCached is false only for an affected directory that is neither in range nor reported;
        // EntryResult receives its negation.
        boolean doCached;
        if (reportedDirs.contains(node.getPath())) {
            doCached = true;
        } else if (inRange) {
            doCached = true;
        } else {
            doCached = false;
        }

        List obsoleteEntries = new ArrayList();
        List obsoleteDirs = new ArrayList();
        // For a directory the scanner ignores, all entries and all subdirectories are marked
        // obsolete, whatever was reported.
        if(scanner.isIgnored(node.requireEntry())) {
            if(LOG.isDebugEnabled()) LOG.debug("     Empty: "+node.getPath());
            obsoleteEntries.addAll(node.getEntries());
            for (Iterator i = node.getSubdirectories().iterator(); i.hasNext();) {
                Directory state = (Directory) i.next();
                obsoleteDirs.add(state.requireEntry());
            }
        } else {
            collectObsolete(node, rootPath, affectedDirs, reportedDirs, reportedFiles, obsoleteEntries, obsoleteDirs);
        }
        if (LOG.isTraceEnabled()) {
            for (Iterator i = obsoleteEntries.iterator(); i.hasNext();) {
                TreeEntry entry = (TreeEntry) i.next();
                LOG.trace("     Obsolete: "+entry.getPath());
            }
            for (Iterator i = obsoleteDirs.iterator(); i.hasNext();) {
                TreeEntry entry = (TreeEntry) i.next();
                LOG.trace("     Obsolete: "+entry.getPath());
            }
        }

        List newDirectories = new ArrayList();
        // Iterates a snapshot, so the list seen here is the one from before any child was
        // replaced.
        List subdirectories = new ArrayList(node.getSubdirectories());
        for (Iterator i = subdirectories.iterator(); i.hasNext();) {
            final Directory child = (Directory) i.next();
            final TreeEntry childEntry = child.requireEntry();
            boolean isObsolete = obsoleteDirs.contains(childEntry);

            // With recurse set and this directory affected, a nested root child is not descended
            // into. Its current entry is kept, or left out of newDirectories when it is obsolete.
            if (recurse && child.isRoot() && updateEntries) {
                if (isObsolete) {
                    if (LOG.isTraceEnabled()) {
                        LOG.trace("     Obsolete submodule root: "+childEntry.getPath());
                    }
                } else {
                    LOG.trace("     Submodule root: "+childEntry.getPath());
                    newDirectories.add(childEntry);
                }
                continue;
            }
            Directory newState = updateNode(child, rootPath, affectedDirs, parentDirs, consumer, parent,
                scanner, reportedDirs, reportedFiles, recurse, isObsolete);

            TreeEntry entry;
            // A null result means the child was outside the update, so its old entry is kept.
            if(newState == null) {
                entry = childEntry;
            } else {
                entry = newState.requireEntry();
            }
            // The obsolete list gets the child's current entry at the same position, so resolve
            // sees the replaced entry rather than the old one.
            int index = obsoleteDirs.indexOf(childEntry);
            if (index >= 0) {
                obsoleteDirs.set(index, entry);
            }
            newDirectories.add(entry);
        }


        TreeEntry entry = node.getEntry();
        // resolve gets the node's old entries, the rebuilt subdirectory entries and both obsolete
        // lists. It returns the entry to use together with the added and removed items.
        EntryResult proc = new EntryResult(entry, !doCached, node.getEntries(), newDirectories,
            obsoleteEntries, obsoleteDirs);
        EntryChangeBase collector = scanner.resolve(proc);

        Collection toAdd = collector.getAddedItems();
        Collection toRem = collector.getRemovedItems();
        // Copied because the loop below consumes matches from it with remove.
        toRem = new ArrayList(toRem);

        TreeEntry elect = collector.getEntry();
        Log2.requireNonNull(elect);
        boolean force1 = false;
        boolean fireEvent = false;
        Directory result;
        // Identity comparison: any other entry object, even an equal one, leads to a new Directory
        // under the same parent and context, which replaces node in parent and forces an event.
        if (elect == entry) {
            result = node;
        } else {
            if (LOG.isTraceEnabled()) LOG.trace("     Creating directory "+node.getPath()+" (part="+ node.getContext() +")");
            final Directory newState = Directory.createChild(node.getParent(), node.getContext(), elect);
            result = newState;
            parent.replaceDirectory(node, newState);
            force1 = true;
        }
        // setEntries reports whether the entries changed, and that result alone becomes the forced
        // flag.
        fireEvent |= result.setEntries(toAdd);
        Iterator i = new ArrayList(result.getSubdirectories()).iterator();
        while (i.hasNext()) {
            Directory d = (Directory) i.next();
            final TreeEntry state = d.requireEntry();
            // A subdirectory is kept only if its entry is found in the copied removed-items list
            // and taken out of it. Each match is consumed, so two subdirectories with equal
            // entries need two occurrences. Every other subdirectory is dropped and forces an
            // event.
            if (!toRem.remove(state)) {
                Log2.assertTrue(result.removeSubdirectory(d));
                force1 = true;
            }
        }
        Log2.requireNonNull(toRem);
        // A change is queued when the node was replaced, lost a subdirectory or had its entries
        // changed; in the first two cases alone the event is not forced.
        if (force1 || fireEvent) {
            consumer.addChange(result, fireEvent);
        }
        return result;
    }

    /**
     * Marks as obsolete the affected entries that were not reported as files and the affected
     * subdirectories that were not reported as directories. Example: if /a/x and /a/y are affected
     * and only /a/x is reported, /a/y is added to entries. Entries must also pass
     * base.isAncestorOf, while subdirectories have no such check.
     */
    private static void collectObsolete(Directory node, RepositoryPath base, Set paths,
        Set reportedDirs, Set reportedFiles, List entries, List dirs)
    {
        for (Iterator j = node.getEntries().iterator(); j.hasNext();) {
            TreeEntry e = (TreeEntry) j.next();
            RepositoryPath path = e.getPath();
            if (base.isAncestorOf(path)) {
                if (paths.contains(path)) {
                    if (!reportedFiles.contains(path)) {
                        entries.add(e);
                    }
                }
            }
        }
        for (Iterator j = node.getSubdirectories().iterator(); j.hasNext();) {
            Directory d = (Directory) j.next();
            RepositoryPath path = d.getPath();
            if (!paths.contains(path)) {
                continue;
            }
            if (!reportedDirs.contains(path)) {
                dirs.add(d.requireEntry());
            }
        }
    }
}
