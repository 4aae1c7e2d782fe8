/*
 * Receives each entry reported while EntryMerger.mergeTree lists a snapshot. It records the
 * entry's path in the shared visited set. For entries inside the requested scopes, it rebuilds the
 * stored node with the reported copy source, tree conflict and changelists, then writes it back.
 * The builders are the owning merger's entryProps and entryState, reset for each entry through
 * setFrom.
 */
package talvatra;

import java.util.Set;

/**
 * Handles incoming entry events.
 */
class ScanCallback implements EntryListener {
    final Set paths;
    final FileNode2 dirEntry;
    final PathScopeSet tree;
    final WorkingCopyModel entryCache;
    final NodeContext errorSink;
    final EntryMerger owner;

    ScanCallback(EntryMerger merger, Set paths, FileNode2 dirEntry, PathScopeSet tree, WorkingCopyModel entryCache,
                 NodeContext errorSink) {
        this.owner = merger;
        this.paths = paths;
        this.dirEntry = dirEntry;
        this.tree = tree;
        this.entryCache = entryCache;
        this.errorSink = errorSink;
    }

    @Override
    public void onEntry(EntryInfo entryInfo) {
        RepositoryPath myPath = entryInfo.getPath();
        // The path is recorded before the scope check, so mergeTree counts out-of-scope entries as
        // visited too. It is joined onto the root path so it can be matched against the paths
        // mergeTree looks up.
        paths.add(RepositoryPath.join(dirEntry.getRoot().getPath(), myPath));

        boolean file = !entryInfo.isDirectory();
        if (!tree.contains(myPath, file)) {
            return;
        }

        ConflictInfo conflict = entryInfo.getConflict();
        TreeConflict treeConflict = conflict != null ? TreeConflict.fromConflictInfo(conflict) : null;

        if (file) {
            // Only files already in the store are updated; a reported path with no stored node is
            // marked visited, but no node is added for it.
            StatusEntry2 directoryEntry = (StatusEntry2) entryCache.findNode(myPath, true);
            if (directoryEntry != null) {
                owner.entryProps.setFrom(directoryEntry, errorSink);
                owner.entryProps.setCopyFrom(entryInfo.getUrl(), Long.valueOf(entryInfo.getRevision()));
                owner.entryProps.setTreeConflict(treeConflict);
                owner.entryProps.setInheritedProperties(entryInfo.getChangelists());
                directoryEntry = owner.entryProps.build();
                entryCache.addNode(directoryEntry);
            }
        } else {
            FileNode2 directoryEntry = (FileNode2) entryCache.loadNode(myPath, true);
            if (directoryEntry != null) {
                owner.entryState.setFrom(directoryEntry, errorSink);
                owner.entryState.setTreeConflict(treeConflict);
                owner.entryState.setCopyFrom(entryInfo.getUrl(), Long.valueOf(entryInfo.getRevision()));
                directoryEntry = owner.entryState.build();
                // For directories, addDirectory receives the rebuilt node. The store uses addDirectory
                // as its write operation for directory nodes.
                entryCache.addDirectory(directoryEntry);
            }
        }
    }
}
