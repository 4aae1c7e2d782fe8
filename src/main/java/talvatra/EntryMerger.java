package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;

/**
 * Applies the entries reported by the repository access on top of an existing store.
 */
class EntryMerger implements Scanner {
    /**
     * Used to extend and reuse current node properties.
     */
    final StatusEntryBuilder entryProps;

    /**
     * Used to extend and reuse the current node state.
     */
    final DirEntryBuilder entryState;

    /**
     * Low-level repository access which reports the entries.
     */
    private final ScanSnapshot repository;

    /**
     * Flag passed to the repository access when listing the entries.
     */
    private final boolean ignoreUnversioned;

    /**
     * Creates a new instance for the given repository.
     *
     * @param repository Target repository.
     * @param ign        Flag passed to the repository access when listing the entries.
     */
    public EntryMerger(ScanSnapshot repository, boolean ign) {
        entryProps = new StatusEntryBuilder();
        entryState = new DirEntryBuilder();
        this.repository = repository;
        this.ignoreUnversioned = ign;
    }

    @Override
    public void setVerbose(boolean verbose) {
    }

    /**
     * Imports the reported entries into the entry store for the requested scopes.
     *
     * @param requestedScopes   Requested scan targets and depths.
     * @param context           Node of the base path.
     * @param entryStore        Output target for the working copy model.
     * @param scanStats         Passed to the scope walker.
     * @param changeListener    Not used.
     * @param pathHandler       Scheduler used to add more scan requests.
     * @param pathListener      Not used.
     * @param fileNode          Context of the nodes being processed.
     * @param loc               Not used.
     * @param ignoreUnversioned Not used.
     * @return List of effective scan targets.
     * @throws VcsException Thrown if the entries can not be listed.
     */
    public PathScopeSet mergeTree(PathScopeSet requestedScopes, FileNode2 context, WorkingCopyModel entryStore,
                                  DirectoryVisitor scanStats, ChangeEventBatcher changeListener, PathHandler pathHandler,
                                  PathScanListener pathListener, NodeContext fileNode, boolean loc, boolean ignoreUnversioned)
            throws VcsException {
        try {
            Set visitedPaths = new HashSet();
            // The callback collects every reported path into visitedPaths and updates the entries
            // it finds in scope. That set is then used below to spot entries the repository access
            // did not report.
            repository.listEntries(this.ignoreUnversioned, new ScanCallback(this, visitedPaths, context, requestedScopes, entryStore, fileNode));
            RepositoryPath entryParent = context.getPath();
            PathScopeSet effectiveScopes = new PathScopeSet();

            ScopeWalker scopeWalker = new ScopeWalker(context, entryStore, pathHandler, requestedScopes, scanStats);

            for (PathScope currentScope1 : requestedScopes.getScopes()) {
                List currentEntries = new ArrayList();
                if (!scopeWalker.collectChildren(currentScope1, currentEntries, effectiveScopes)) {
                    continue;
                }
                for (AbstractEntry currentEntry : (List<AbstractEntry>) currentEntries) {
                    if (scopeWalker.shouldSkip(currentEntry)) {
                        PathScope myRelativeScope;
                        // Skipped entries are rescheduled at the depth their scope has relative to
                        // them. Nothing is scheduled when relative returns null.
                        myRelativeScope = PathScope.relative(currentScope1, currentEntry.getPath().relativeTo(entryParent));
                        if (myRelativeScope != null) {
                            pathHandler.onChange(currentEntry.getPath(), new PathScope(currentEntry.getPath(),
                                    myRelativeScope.getDepth()));
                        }
                        continue;
                    }

                    // Entries not reported by the repository access are stored with their copy source cleared
                    if (!visitedPaths.contains(currentEntry.getPath())) {
                        // For directories, the copy source is cleared only when pending props or a
                        // pending lock exist. The check and the cleared field differ from those
                        // used for files.
                        if (currentEntry instanceof FileNode2) {
                            FileNode2 directoryEntry = (FileNode2) currentEntry;
                            if (directoryEntry.getPendingProps() != null || directoryEntry.getPendingLock() != null) {
                                entryState.setFrom(directoryEntry, fileNode);
                                entryState.setCopyFrom(null, null);
                                directoryEntry = entryState.build();
                            }
                            entryStore.addDirectory(directoryEntry);
                        } else {
                            StatusEntry2 directoryEntry = (StatusEntry2) currentEntry;
                            if (directoryEntry.getCopyFromUrl() != null || directoryEntry.getCopyFromRevision() != null) {
                                entryProps.setFrom(directoryEntry, fileNode);
                                entryProps.setCopyFrom(null, null);
                                directoryEntry = entryProps.build();
                            }
                            entryStore.addNode(directoryEntry);
                        }
                    }
                    // A scope is recorded once for each processed entry, even if it was already
                    // added.
                    effectiveScopes.add(currentScope1);
                }
            }
            return effectiveScopes;
        } catch (SubversionException e) {
            // Subversion failures are wrapped in the scanner's own exception type.
            throw new VcsException(e);
        }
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

    public boolean shouldDescend(FileNode2 parent) {
        return true;
    }

    public void collectDirChildren(FileNode2 snapshot, Set earlierKeys) {
    }

    @Override
    public void reset() {
    }

    public boolean shouldSkipFile(StatusEntry2 file) {
        return false;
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
        return shouldDescend((FileNode2) entry);
    }

    @Override
    public boolean isIgnored(TreeEntry entry) {
        return shouldSkipDir((FileNode2) entry);
    }

    @Override
    public PathScopeSet scan(PathScopeSet requestedScopes, TreeEntry context, WorkingCopyModel entryStore,
                             DirectoryVisitor scanStats, ChangeEventBatcher changeListener, PathHandler pathHandler,
                             PathScanListener pathListener, NodeContext fileNode, boolean loc, boolean ignoreUnversioned)
            throws VcsException {
        return mergeTree(requestedScopes, (FileNode2) context, entryStore, scanStats, changeListener, pathHandler,
                pathListener, fileNode, loc, ignoreUnversioned);
    }
}
