/*
 * Builds the list of commit actions for a set of working-copy roots. create walks each group of
 * roots breadth-first through processRoots and expandNode, where a ChangeCollector feeds the
 * shared StatusScanner and fills a map of per-directory changes. It then adds items for added or
 * unversioned parent directories, for Unicode name clashes and, under the lock flags, for orphaned
 * or empty parent directories. Finally it prunes items already covered by an ancestor's item. The
 * directories map and the set of changed paths are shared and mutated along the way, so the order
 * of these steps matters. The plan also records whether any action lies under a property-changed
 * or switched path.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

/**
 * Holds one computed plan; the constructor is private, so instances come only from create, and all
 * three fields are final.
 */
public final class CommitPlan {

    /**
     * Used by findEmptyDirs to log the candidate list and each empty directory it finds.
     */
    private static final Logger2 log = Loggers.getLogger("talvatra.command.commit");

    /**
     * Runs the whole pipeline once per call; each step reads what the earlier steps put into the
     * scanner, the directories map or the change set.
     */
    public static CommitPlan create(List<LocalRoot> roots,
                                    NodeFactory nodeFactory,
                                    ConflictMode conflictDepth,
                                    boolean recurse,
                                    boolean immediate,
                                    boolean applyConflictPadding,
                                    boolean lockExplicitlyChangedFiles,
                                    boolean lockNonExistentAncestors,
                                    boolean lockImplicitlyChangedFiles,
                                    boolean lockLockedFiles,
                                    boolean skipChangeSetEntries,
                                    @Nullable StatusVisitor statusVisitor,
                                    Context context,
                                    CommandRequest executionState,
                                    @Nullable CancelToken cancelToken) {
        CaseSensitiveRenamer renamer = new CaseSensitiveRenamer();
        StatusScanner scanner = new StatusScanner(context, nodeFactory, immediate, applyConflictPadding, lockImplicitlyChangedFiles, lockNonExistentAncestors, skipChangeSetEntries, renamer, executionState);
        // When a caller visitor is given, it is wrapped together with the scanner so both see the
        // walk; otherwise the scanner alone receives statuses.
        StatusVisitor visitor = statusVisitor != null ? new FilteredHandler(statusVisitor, scanner) : scanner;

        ChangeItemSet changes = new ChangeItemSet();

        // Reverses the caller's list in place, so the caller sees the new order after this
        // returns.
        Collections.reverse(roots);

        Map<LocalRoot, DirectoryChanges> directories = new HashMap<LocalRoot, DirectoryChanges>();

        UnicodeConflictChecker conflictChecker = new UnicodeConflictChecker();
        // The skip flag is true for EMPTY depth, or for INFINITY or IMMEDIATES when immediate is
        // set, because && binds tighter than ||.
        processRoots(roots, nodeFactory, conflictDepth == ConflictMode.EMPTY || (conflictDepth == ConflictMode.INFINITY || conflictDepth == ConflictMode.IMMEDIATES) && immediate, recurse, context, new CancelChecker2(cancelToken), conflictDepth, renamer, visitor, directories, lockExplicitlyChangedFiles || lockNonExistentAncestors, conflictChecker);
        // Must follow the walk, since the missing paths it checks are gathered by the scanner
        // during processRoots.
        addLockedFiles(scanner, context);

        changes.addAll(scanner.getChanges());

        // buildNodes reads the directories map filled during the walk; addAllMissing then merges
        // its parent-directory items into the change set.
        ChangeItemSet nodes = buildNodes(changes, directories);
        changes.addAllMissing(nodes);

        // The Unicode name-clash check runs only on macOS or in a developer build.
        if (SystemInfo.isMac() || Debug.isDeveloperBuild()) {
            Set<RepositoryPath> conflictingNames = conflictChecker.findConflicts();
            ChangeItemSet filtered = filterChanged(changes, conflictingNames);
            changes.addAll(filtered);
        }

        // changedPaths is taken before computeChanges, which then adds removed and empty
        // directories to this same set.
        Set<LocalRoot> changedPaths = collectPaths(changes);
        if (lockExplicitlyChangedFiles || lockNonExistentAncestors) {
            // Arguments bind by position: lockExplicitlyChangedFiles enables orphan removal,
            // lockNonExistentAncestors enables empty-directory items, and lockLockedFiles decides
            // whether missing items count in collectTargets and findEmptyDirs.
            ChangeItemSet computed = computeChanges(changes, scanner, lockExplicitlyChangedFiles, lockNonExistentAncestors, lockLockedFiles, directories, changedPaths);
            changes.addAll(computed);
        }

        // Pruning comes last so parent items added above can absorb their descendants.
        ChangeItemSet pruned = prune(changes);

        Set<LocalRoot> missingPaths = scanner.getMissingPaths();
        Set<LocalRoot> lockablePaths = new HashSet<LocalRoot>();
        lockablePaths.addAll(scanner.getPropertyChangedPaths());
        lockablePaths.addAll(collectDirectories(directories));
        // The conflict flag is set when any kept action sits at or under a property-changed path
        // or a switched directory.
        boolean conflict = intersects(pruned, lockablePaths);
        return new CommitPlan(pruned, conflict, missingPaths);
    }

    /**
     * Drops each change whose location lies under an ancestor change that covers it. For example,
     * with REMOVED items at a and at a/x, the item at a has target a, which is an ancestor of a/x,
     * so a/x is removed and only a remains.
     */
    public static ChangeItemSet prune(ChangeItemSet changes) {
        Map<LocalRoot, ChangeItem> byRoot = new HashMap<LocalRoot, ChangeItem>();
        for (ChangeItem change : changes) {
            // Keyed by location, so with two changes at one location the later one wins.
            byRoot.put(change.getPath().getLocation(), change);
        }

        for (ChangeItem change : changes) {
            LocalRoot changeRoot = change.getPath().getLocation();
            for (LocalRoot ancestor : LocalRoot.ancestorsOf(changeRoot)) {
                // ancestorsOf may yield the location itself, which must not count as covering it.
                if (changeRoot.equals(ancestor)) {
                    continue;
                }
                ChangeItem covering = byRoot.get(ancestor);
                if (covering == null) {
                    continue;
                }
                // Only missing items, removed committables and moved items have a target; every
                // other ancestor item covers nothing.
                LocalRoot coveringTarget = targetOf(covering, true);
                if (coveringTarget != null && coveringTarget.isAncestorOf(changeRoot, true)) {
                    byRoot.remove(changeRoot);
                    // One covering ancestor is enough, so the walk up stops here.
                    break;
                }
            }
        }

        return new ChangeItemSet(byRoot.values());
    }

    /**
     * Returns the location a change claims, or null. Missing items return their own location only
     * when preferSource is set. Committable items return their location only when REMOVED, moved
     * items return their move target, and every other kind returns null.
     */
    @Nullable
    public static LocalRoot targetOf(ChangeItem item, boolean preferSource) {
        if (preferSource && item instanceof MissingItem) {
            return item.getPath().getLocation();
        }
        if (item instanceof CommittableItem) {
            CommittableItem committable = (CommittableItem) item;
            if (committable.getKind() == ChangeKind.REMOVED) {
                return item.getPath().getLocation();
            }
            return null;
        }
        if (item instanceof MovedItem) {
            MovedItem moved = (MovedItem) item;
            return moved.getTarget();
        }
        return null;
    }

    private final ChangeItemSet actions;
    private final boolean conflict;
    /**
     * Filled with the scanner's missing paths, not with the locations of the actions.
     */
    private final Set<LocalRoot> affectedPaths;

    private CommitPlan(ChangeItemSet actions,
                       boolean conflict,
                       Set<LocalRoot> affectedPaths) {
        this.actions = actions;
        this.conflict = conflict;
        this.affectedPaths = affectedPaths;
    }

    public ChangeItemSet getActions() {
        return actions;
    }

    public boolean isConflict() {
        return conflict;
    }

    public Set<LocalRoot> getAffectedPaths() {
        return affectedPaths;
    }

    /**
     * For each group of roots, in sorted order of its common ancestor, builds the requested scope
     * tree and expands it node by node until no node yields new children.
     */
    private static void processRoots(Collection<LocalRoot> roots, NodeFactory nodeFactory, boolean skipLocks, boolean recurse, Context context, CancelChecker2 cancelChecker, ConflictMode conflictDepth, CaseSensitiveRenamer renamer, StatusVisitor visitor, @NotNull Map<LocalRoot, DirectoryChanges> directories, boolean lockLocked, UnicodeConflictChecker conflictChecker) {
        // Roots are keyed by the common ancestor of their parent group, so each group can be
        // walked from one starting directory.
        PathMultimap<LocalRoot, LocalRoot> grouped = groupByParent(roots);

        // A single task queue is shared by the walks of all groups.
        TaskQueue taskQueue = new TaskQueue(Policy.DEFAULT);
        for (LocalRoot common : (List<LocalRoot>) CollectionUtils.sortedCopy(grouped.keys(), LocalRootComparator.INSTANCE)) {
            File start = FileLocator.resolve(common.getFile(), context);
            RepositoryPath rootRelativePath = RepositoryPaths.relativize(start, common.getFile());
            // The common ancestor has to relativize against its resolved start file; if it does
            // not, the walk cannot locate it, so this fails with both paths escaped for the log.
            if (rootRelativePath == null) {
                throw new BugException(start + "(" + LogFormat.escape(start.getPath(), false) + ")\n" + common + "(" + LogFormat.escape(common.getFile().getPath(), false));
            }
            @NotNull PathScopeSet status = buildTree(common, grouped.get(common), conflictDepth, rootRelativePath);
            List<PendingChange2> pending = new ArrayList<PendingChange2>();
            // Every walk starts at the repository root path, carrying the whole scope tree of the
            // group.
            pending.add(new PendingChange2(RepositoryPath.root, status));
            // Works as a FIFO queue: remove(0) takes the oldest node and new children are
            // appended, so directories are visited breadth-first.
            while (!pending.isEmpty()) {
                pending.addAll(expandNode(pending.remove(0), nodeFactory, skipLocks, recurse, context, cancelChecker, renamer, visitor, directories, taskQueue, start, lockLocked, conflictChecker));
            }
        }
    }

    /**
     * For each path the scanner reported missing, asks the resolver for conflict data at that file
     * and records any it finds on the scanner.
     */
    private static void addLockedFiles(StatusScanner scanner, Context context) {
        for (LocalRoot missing : (Set<LocalRoot>) scanner.getMissingPaths()) {
            ConflictInfo conflict = PathResolver2.conflictsAt(missing.getFile(), context);
            if (conflict != null) {
                scanner.addConflictPaths(conflict);
            }
        }
    }

    @SneakyThrows
    private static List<PendingChange2> expandNode(PendingChange2 node, NodeFactory nodeFactory, boolean skipLocks, boolean recurse, Context context, CancelChecker2 cancelChecker, CaseSensitiveRenamer renamer, StatusVisitor visitor, @NotNull Map<LocalRoot, DirectoryChanges> directories, TaskQueue taskQueue, File commonAncestor, boolean lockLocked, UnicodeConflictChecker conflictChecker) {
        List<PendingChange2> enqueue = new ArrayList<PendingChange2>();
        RepositoryPath path = node.path;
        @NotNull PathScopeSet status = node.status;
        // Ancestors of the requested scopes are added so the walk can descend to them.
        PathScopeSet incompleteStatus = expandTree(status, lockLocked);
        File workingFile = FileLocator.resolve(new File(commonAncestor, path.getRelativeString()), context);
        File states = PathResolver2.workingCopyRoot(commonAncestor, context);
        LocalRoot target = nodeFactory.createTarget(workingFile, NodeType.DIR).getLocation();
        NodeInfo info = new NodeInfo(status.getScopes(), PathCanonicalizer.forFileSystem(workingFile));
        // The ChangeCollector records statuses into the visitor and directories map and appends
        // child nodes to enqueue, which becomes this method's result.
        FileLocator.open(workingFile, states, taskQueue, context).walk(incompleteStatus, skipLocks, new ChangeCollector(nodeFactory, directories, target, info, conflictChecker, visitor, renamer, recurse, path, status, enqueue, cancelChecker), Check.NEVER);
        return enqueue;
    }

    /**
     * Records an item's status under the directory that holds it, if that directory is inside
     * dirRoot and already has an entry in the map. Local statuses go to pending and remote ones to
     * children; any other status type is treated as a bug.
     */
    static void registerChild(@NotNull LocalRoot parent, @NotNull Map<LocalRoot, DirectoryChanges> directories, @NotNull LocalRoot dirRoot, @NotNull StatusBase itemStatus, @NotNull NodeInfo dirStatus) {
        LocalRoot target;
        target = parent.getParent(false);
        if (target != null && dirRoot.isAncestorOf(target, true)) {
            DirectoryChanges incompleteDir = directories.get(target);
            if (incompleteDir == null) {
                // With no map entry, the item's parent has to be covered by the node's scopes;
                // otherwise the scan lost track of a directory.
                if (!dirStatus.covers(itemStatus.getPath().requireParent(), true)) {
                    throw new BugException(itemStatus.getPath() + "\n" + dirStatus);
                }
                return;
            }
            if (itemStatus instanceof LocalStatus) {
                incompleteDir.pending.put(parent, (LocalStatus) itemStatus);
            } else if (itemStatus instanceof RemoteStatus) {
                incompleteDir.children.put(parent, (RemoteStatus) itemStatus);
            } else {
                throw new BugException();
            }
        }
    }

    /**
     * Converts each root to a path under basePath by dropping the common root's prefix. For
     * example, base w, common p and root p/q give w/q, added with the requested conflict depth.
     */
    private static PathScopeSet buildTree(@NotNull LocalRoot commonRoot, @NotNull Set<LocalRoot> group, @NotNull ConflictMode conflictDepth, @NotNull RepositoryPath basePath) {
        PathScopeSet result = new PathScopeSet();
        RepositoryPath commonPath = commonRoot.getPath();

        for (LocalRoot root : group) {
            result.add(RepositoryPath.join(basePath, Assertions.requireNonNull(root.getPath().relativeTo(commonPath))), conflictDepth);
        }

        return result;
    }

    /**
     * Adds each scope and then climbs its ancestors until one is already present. For example,
     * scope a/b/c adds a/b and a; a later scope a/d stops at a. Ancestors get IMMEDIATES depth
     * when resolveParentConflicts is set, otherwise EMPTY.
     */
    private static PathScopeSet expandTree(@NotNull PathScopeSet scopeSet, boolean resolveParentConflicts) {
        PathScopeSet result = new PathScopeSet();

        for (PathScope scope : scopeSet.getScopes()) {
            result.add(scope);
            RepositoryPath parent = scope.getPath().getParent();
            while (parent != null && !result.contains(parent)) {
                result.add(parent, resolveParentConflicts ? ConflictMode.IMMEDIATES : ConflictMode.EMPTY);
                parent = parent.getParent();
            }
        }

        return result;
    }

    /**
     * Creates items for parent directories that are themselves new. For example, a file in a/b,
     * with a/b and a both added, yields ADDED items for a/b and then a; the climb stops at the
     * first directory that is not added, copied, moved or unversioned.
     */
    private static ChangeItemSet buildNodes(ChangeItemSet changes, @NotNull Map<LocalRoot, DirectoryChanges> directories) {
        List<LocalRoot> roots = new LinkedList<LocalRoot>();
        for (ChangeItem change : changes) {
            ChangeTarget changedAs = change.getPath().getParent(false);
            if (changedAs != null) {
                roots.add(changedAs.getLocation());
            }
        }

        // Sorted and then reversed, so the comparator's greatest paths come first; parents found
        // later are appended to the end.
        Collections.sort(roots, LocalRootComparator.INSTANCE);
        Collections.reverse(roots);

        ChangeItemSet nodes = new ChangeItemSet();

        Set<LocalRoot> visited = new HashSet<LocalRoot>();
        while (!roots.isEmpty()) {
            LocalRoot root = roots.remove(0);
            // A directory reached from several children is handled once.
            if (!visited.add(root)) {
                continue;
            }
            DirectoryChanges changed = directories.get(root);
            if (changed == null) {
                continue;
            }
            ChangeType type = ChangeType.typeOf(changed.directory);
            if (type == ChangeType.ADDED || type == ChangeType.COPIED || type == ChangeType.MOVED || type == ChangeType.UNVERSIONED) {
                ChangeTarget target = new ChangeTarget(root, true);
                if (type == ChangeType.ADDED || type == ChangeType.COPIED || type == ChangeType.MOVED) {
                    nodes.add(new CommittableItem(target, ChangeKind.ADDED));
                } else if (type == ChangeType.UNVERSIONED) {
                    nodes.add(new UnversionedItem(target));
                }

                LocalRoot parent = root.getParent(false);
                if (parent != null) {
                    roots.add(parent);
                }
            }
        }

        return nodes;
    }

    /**
     * Groups roots by parent, then re-keys each group by the common ancestor of its members; a
     * null common ancestor fails the requireNonNull check.
     */
    private static PathMultimap<LocalRoot, LocalRoot> groupByParent(Collection<LocalRoot> sources) {
        PathMultimap<LocalRoot, LocalRoot> pathMultimap = PathMultimap.create();
        for (LocalRoot root : sources) {
            pathMultimap.put(root.getParent(false), root);
        }

        PathMultimap<LocalRoot, LocalRoot> result = PathMultimap.create();
        for (LocalRoot key : pathMultimap.keys()) {
            Set<LocalRoot> roots = pathMultimap.get(key);
            result.put(Assertions.requireNonNull(LocalRoot.commonAncestorOf(roots)), roots);
        }

        return result;
    }

    /**
     * Adds REMOVED items for directories that would be left with nothing but changed entries, and
     * empty-parent items for directories whose entries all need no work on disk.
     */
    private static ChangeItemSet computeChanges(@NotNull ChangeItemSet accepted,
                                             @NotNull StatusScanner scanner,
                                             boolean applyConflictPadding,
                                             boolean lockNonExistentAncestors,
                                             boolean lockImplicitlyChangedFiles,
                                             @NotNull Map<LocalRoot, DirectoryChanges> directories,
                                             @NotNull Set<LocalRoot> paths) {
        Set<LocalRoot> implicitChanges = scanner.getDirsToAdd();
        Set<LocalRoot> filesToRemove = scanner.getReplacedPaths();

        ChangeItemSet changes = new ChangeItemSet();

        Set<LocalRoot> filteredFiles = new HashSet<LocalRoot>();
        // Fills filteredFiles with the replaced paths that are parents of some change target, and
        // returns the locations of every change that has a target with a parent.
        Set<LocalRoot> filteredPaths = collectTargets(accepted, filesToRemove, filteredFiles, lockImplicitlyChangedFiles);

        Set<LocalRoot> removedPaths;
        if (applyConflictPadding) {
            removedPaths = collectOrphans(filteredPaths, filteredFiles, directories, paths);

            for (LocalRoot path : removedPaths) {
                changes.add(new CommittableItem(new ChangeTarget(path, true), ChangeKind.REMOVED));
            }
        } else {
            removedPaths = Collections.emptySet();
        }

        if (lockNonExistentAncestors) {
            // Directories already removed, or about to be added implicitly, must not also become
            // empty-parent items.
            filteredFiles.removeAll(removedPaths);
            filteredFiles.removeAll(implicitChanges);

            Set<LocalRoot> emptyDirs = findEmptyDirs(filteredFiles, lockImplicitlyChangedFiles, directories, paths);

            for (LocalRoot emptyDir : emptyDirs) {
                changes.add(new EmptyParentItem(new ChangeTarget(emptyDir, true)));
            }
        }

        return changes;
    }

    /**
     * filesIncluded is an output: it receives the parents of targets that appear in filesToRemove.
     */
    private static Set<LocalRoot> collectTargets(ChangeItemSet accepted,
                                                 Set<LocalRoot> filesToRemove,
                                                 Set<LocalRoot> filesIncluded,
                                                 boolean includeMissing) {
        Set<LocalRoot> changedFiles = new HashSet<LocalRoot>();
        for (ChangeItem item : accepted) {
            LocalRoot target = targetOf(item, includeMissing);
            if (target == null) {
                continue;
            }
            LocalRoot parent = target.getParent(false);
            if (parent == null) {
                continue;
            }
            if (filesToRemove.contains(parent)) {
                filesIncluded.add(parent);
            }
            changedFiles.add(item.getPath().getLocation());
        }
        return changedFiles;
    }

    /**
     * Climbs from the parents of the given paths and marks an unchanged directory as removed when
     * each of its recorded entries is already a changed path. For example, if d holds only d/x and
     * d/y and both are changed, d is removed and its parent is examined next.
     */
    private static Set<LocalRoot> collectOrphans(Set<LocalRoot> filteredPaths, Set<LocalRoot> filesIncluded,
                                                 Map<LocalRoot, DirectoryChanges> directories, Set<LocalRoot> changedPaths) {
        Set<LocalRoot> orphans = new HashSet<LocalRoot>();
        for (LocalRoot path : filteredPaths) {
            orphans.add(path);
        }

        // Reverse comparator order, so first() yields the comparator's greatest path.
        SortedSet<LocalRoot> candidates = new TreeSet<LocalRoot>(ReverseComparator.reverse(LocalRootComparator.INSTANCE));
        for (LocalRoot path : filteredPaths) {
            LocalRoot parent = path.getParent(false);
            if (parent != null) {
                candidates.add(parent);
            }
        }
        // Paths that are already targets are not candidates.
        candidates.removeAll(orphans);

        Set<LocalRoot> removed = new HashSet<LocalRoot>();

        while (!candidates.isEmpty()) {
            LocalRoot candidate = candidates.first();
            candidates.remove(candidate);

            if (orphans.contains(candidate)) {
                continue;
            }
            orphans.add(candidate);

            DirectoryChanges changesForCandidate = directories.get(candidate);
            if (changesForCandidate == null) {
                continue;
            }

            LocalStatus status = changesForCandidate.directory;
            // A directory with no status or with a change of its own cannot be removed; it is
            // recorded in filesIncluded instead.
            if (status == null || ChangeType.typeOf(status) != ChangeType.UNCHANGED) {
                filesIncluded.add(candidate);
                continue;
            }

            Set<LocalRoot> candidateCollection = new HashSet<LocalRoot>();
            candidateCollection.addAll(changesForCandidate.children.keySet());
            candidateCollection.addAll(changesForCandidate.pending.keySet());

            candidateCollection.remove(candidate);
            // Entries that are already changed do not keep the directory alive.
            candidateCollection.removeAll(changedPaths);

            if (!candidateCollection.isEmpty()) {
                filesIncluded.add(candidate);
                continue;
            }

            removed.add(candidate);
            // Adding to changedPaths lets the parent's check count this directory as changed; the
            // caller's set is mutated as well.
            changedPaths.add(candidate);

            // Iterates over a copy because removing from the TreeSet while iterating it would
            // throw ConcurrentModificationException.
            for (LocalRoot missing : new HashSet<LocalRoot>(candidates)) {
                if (candidate.isAncestorOf(missing, false)) {
                    candidates.remove(missing);
                }
            }

            LocalRoot parent = candidate.getParent(false);
            if (parent != null) {
                candidates.add(parent);
            }
        }

        return removed;
    }

    /**
     * Processes candidates in reverse comparator order and marks a directory as empty when
     * collectDependents finds none of its entries still in play. Each found directory enqueues its
     * parent, so a chain of emptied directories is found bottom-up.
     */
    private static Set<LocalRoot> findEmptyDirs(Set<LocalRoot> potentialEmpty,
                                                boolean checkMissing,
                                                Map<LocalRoot, DirectoryChanges> directories,
                                                Set<LocalRoot> filesIncluded) {
        List<LocalRoot> candidates = new ArrayList<LocalRoot>(potentialEmpty);
        log.info("Collecting empty directories out of " + candidates);
        Collections.sort(candidates, LocalRootComparator.INSTANCE);
        Collections.reverse(candidates);

        Set<LocalRoot> emptyDirs = new HashSet<LocalRoot>();

        while (!candidates.isEmpty()) {
            LocalRoot path = candidates.remove(0);
            if (path.isRoot()) {
                continue;
            }

            DirectoryChanges changesForPath = directories.get(path);
            if (changesForPath == null) {
                continue;
            }

            Set<LocalRoot> paths = new HashSet<LocalRoot>();
            paths.addAll(collectDependents(changesForPath, checkMissing, filesIncluded));
            paths.remove(path);
            paths.removeAll(emptyDirs);

            if (!paths.isEmpty()) {
                // A directory that still has entries keeps every ancestor non-empty, so those
                // ancestors are dropped from the candidates.
                candidates.removeAll(LocalRoot.ancestorsOf(path));
            } else {
                LocalStatus status = changesForPath.directory;
                // Only a changed directory with INFINITY depth whose change type is MODIFIED or
                // UNCHANGED qualifies.
                if (status.isUnchanged()) {
                    continue;
                }
                if (status.getDepth() != Depth3.INFINITY) {
                    continue;
                }
                ChangeType type = ChangeType.typeOf(status);
                if (type != ChangeType.MODIFIED && type != ChangeType.UNCHANGED) {
                    continue;
                }

                log.info("Found empty directory " + path);
                emptyDirs.add(path);
                // Adding it to filesIncluded lets the parent's collectDependents check treat this
                // directory as done.
                filesIncluded.add(path);

                LocalRoot parent = path.getParent(false);
                if (parent != null) {
                    candidates.add(parent);
                }
            }
        }

        return emptyDirs;
    }

    /**
     * Returns the entries that keep the directory from being empty. An entry is left out only when
     * it is in filesIncluded and is either missing (merged, for pending entries) with checkMissing
     * set, or removed with no file left on disk. Unchanged pending entries are always skipped.
     */
    private static Set<LocalRoot> collectDependents(DirectoryChanges changes, boolean checkMissing, Set<LocalRoot> filesIncluded) {
        Set<LocalRoot> noWorkRequired = new HashSet<LocalRoot>();

        for (LocalRoot item : changes.children.keySet()) {
            RemoteStatus child = changes.children.get(item);
            if (!filesIncluded.contains(item)) {
                noWorkRequired.add(item);
            }
            NodeStatus2 status = NodeStatus2.fromItemStatus(child);
            boolean statusCanBeAdministrative = checkMissing && status == NodeStatus2.MISSING;
            boolean statusIsChangedButNoWorkOnDisk = status == NodeStatus2.REMOVED && !child.getTargetFile().exists();
            if (!statusCanBeAdministrative && !statusIsChangedButNoWorkOnDisk) {
                noWorkRequired.add(item);
            }
        }

        for (LocalRoot changed : changes.pending.keySet()) {
            LocalStatus scannedStatus = changes.pending.get(changed);
            if (scannedStatus.isUnchanged()) {
                continue;
            }
            if (!filesIncluded.contains(changed)) {
                noWorkRequired.add(changed);
            }
            ChangeType changeType = ChangeType.typeOf(scannedStatus);
            // these statuses can be administrative
            boolean statusCanBeAdministrative = checkMissing && changeType == ChangeType.MERGED;
            boolean statusIsChangedButNoWorkOnDisk = changeType == ChangeType.REMOVED && !scannedStatus.getTargetFile().exists();
            if (!statusCanBeAdministrative && !statusIsChangedButNoWorkOnDisk) {
                noWorkRequired.add(changed);
            }
        }

        return noWorkRequired;
    }

    private static Set<LocalRoot> collectPaths(ChangeItemSet changes) {
        Set<LocalRoot> paths = new HashSet<LocalRoot>();
        for (ChangeItem item : changes) {
            paths.add(item.getPath().getLocation());
        }
        return paths;
    }

    /**
     * Collects only the directories whose own status is switched.
     */
    private static Set<LocalRoot> collectDirectories(Map<LocalRoot, DirectoryChanges> directories) {
        Set<LocalRoot> paths = new HashSet<LocalRoot>();

        for (LocalRoot file : directories.keySet()) {
            DirectoryChanges dirChanges = directories.get(file);
            if (dirChanges.directory.isSwitched()) {
                paths.add(file);
            }
        }

        return paths;
    }

    /**
     * Checks every change against every path, so the cost grows with the product of the two sizes.
     */
    private static boolean intersects(ChangeItemSet changes, Set<LocalRoot> paths) {
        for (ChangeItem change : changes) {
            LocalRoot item = change.getPath().getLocation();
            for (LocalRoot path : paths) {
                if (path.isAncestorOf(item, true)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds an OBSTRUCTED Unicode issue item for each change whose repository path is among the
     * clashing names; create then adds these to the change set.
     */
    private static ChangeItemSet filterChanged(ChangeItemSet accepted,
                                            Set<RepositoryPath> conflictingNames) {
        ChangeItemSet result = new ChangeItemSet();
        for (ChangeItem change : accepted) {
            if (conflictingNames.contains(change.getPath().getLocation().getPath())) {
                result.add(new UnicodeIssueHandler(change.getPath(), NodeStatus2.OBSTRUCTED));
            }
        }
        return result;
    }
}
