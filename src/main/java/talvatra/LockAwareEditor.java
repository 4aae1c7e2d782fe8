package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.types.Lock;

/**
 * Updates the working copy model's lock information.
 */
class LockAwareEditor implements Scanner {
    /**
     * Lock objects keyed by their relative path.
     */
    private final Map locks;

    /**
     * Entry builder used to access entries and set their properties.
     */
    private final StatusEntryBuilder lockProps;

    /**
     * Creates a new lock editor.
     *
     * @param locks  Lock objects keyed by their relative path.
     */
    public LockAwareEditor(Map locks) {
        this.locks = locks;
        lockProps = new StatusEntryBuilder();
    }

    @Override
    public void setVerbose(boolean verbose) {
    }

    /**
     * This imports locks into the current stored snapshot.
     *
     * @param requestedScopes List of scan target paths.
     * @param context Base node of the operation.
     * @param entryStore Target store for the scanner.
     * @param scanStats Passed to the scope walker.
     * @param changeListener Not used.
     * @param pathHandler Path scheduler used to schedule additional scanning.
     * @param pathListener Not used.
     * @param fileNode Context of the nodes being processed.
     * @param loc Not used.
     * @param ignoreUnversioned Not used.
     * @return List of effective scan targets.
     */
    public PathScopeSet applyLocks(PathScopeSet requestedScopes, FileNode2 context, WorkingCopyModel entryStore,
                                   DirectoryVisitor scanStats, ChangeEventBatcher changeListener,
                                   PathHandler pathHandler, PathScanListener pathListener, NodeContext fileNode, boolean loc,
                                   boolean ignoreUnversioned) {

        ScopeWalker scopeWalker = new ScopeWalker(context, entryStore, pathHandler, requestedScopes, scanStats);
        PathScopeSet effectiveScopes = new PathScopeSet();


        // Lock keys are paths relative to the base path of the context.
        RepositoryPath entryParent = context.getLocation().getPath();
        for (PathScope currentScope : requestedScopes.getScopes()) {
            List currentEntries = new ArrayList();

            // Collects the entries of the current scope
            if (!scopeWalker.collectChildren(currentScope, currentEntries, effectiveScopes)) {
                continue;
            }

            for (AbstractEntry currentEntry : (List<AbstractEntry>) currentEntries) {
                if (scopeWalker.shouldSkip(currentEntry)) {
                    continue;
                }

                if (currentEntry instanceof FileNode2) {
                    // Directories are written back to the store unchanged.
                    entryStore.addDirectory((FileNode2) currentEntry);
                } else {
                    StatusEntry2 directoryEntry = (StatusEntry2) currentEntry;
                    Lock myLock = (Lock) locks.get(currentEntry.getPath().relativeTo(entryParent));
                    LockStatus lockStatus = directoryEntry.getLockStatus();

                    // The entry is rebuilt when either a lock is reported or the entry currently
                    // holds a lock. This lets stale locks be cleared when no lock is reported.
                    if (myLock != null || lockStatus != LockStatus.NONE) {
                        // Prepare the entry update
                        WorkingCopyScanner.prepareEntryUpdate(directoryEntry.getEntry(), entryStore, lockProps, fileNode);
                        // Patch in the updated lock flags
                        applyLockProps(lockProps, myLock);

                        // Add the node to the store
                        entryStore.addNode(lockProps.build());
                    } else {
                        entryStore.addNode(directoryEntry);
                    }
                }
            }
            effectiveScopes.add(currentScope);
        }
        if (effectiveScopes == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return effectiveScopes;
    }

    @Override
    public boolean isUsable(File file, RepositoryPath fsPath, NodeContext ctx) {
        return true;
    }

    @Override
    public EntryChangeBase resolve(EntryResult result) {
        return result;
    }

    public boolean shouldSkipDir(FileNode2 snapshot) {
        return false;
    }

    public boolean shouldDescendLocked(FileNode2 parent) {
        // Descent happens only into directories that this helper reports as locked.
        return LockTraversal.isLockedDir(parent);
    }

    public void collectDirChildren(FileNode2 snapshot, Set earlierKeys) {
    }

    @Override
    public void reset() {
    }

    public boolean shouldSkipFile(StatusEntry2 file) {
        return false;
    }

    /**
     * Patches the lock status of the given builder.
     *
     * @param entry Target entry builder.
     * @param svnLock Current SVN lock.
     */
    private static void applyLockProps(StatusEntryBuilder entry, Lock svnLock) {
        LockInfo localLock = entry.getLockInfo();
        // Without a local lock descriptor the lock status is left as it is.
        if (localLock == null) {
            return;
        }
        entry.setLockStatus(StatusUtils.computeLockState(localLock.getToken(), svnLock, true));
    }

    @Override
    public boolean isSwitched(TreeEntry entry) {
        return shouldSkipFile((StatusEntry2) entry);
    }

    @Override
    public void invalidate(TreeEntry entry, Set keys) {
        collectDirChildren((FileNode2) entry, keys);
    }

    @Override
    public boolean isExternal(TreeEntry entry) {
        return shouldDescendLocked((FileNode2) entry);
    }

    @Override
    public boolean isIgnored(TreeEntry entry) {
        return shouldSkipDir((FileNode2) entry);
    }

    @Override
    public PathScopeSet scan(PathScopeSet requestedScopes, TreeEntry context, WorkingCopyModel entryStore,
                             DirectoryVisitor scanStats, ChangeEventBatcher changeListener, PathHandler pathHandler,
                             PathScanListener pathListener, NodeContext fileNode, boolean loc, boolean ignoreUnversioned) {
        PathScopeSet effectiveScopes = applyLocks(requestedScopes, (FileNode2) context, entryStore, scanStats,
                changeListener, pathHandler, pathListener, fileNode, loc, ignoreUnversioned);
        if (effectiveScopes == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return effectiveScopes;
    }
}
