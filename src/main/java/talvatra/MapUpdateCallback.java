/*
 * Acts as a merge rule that feeds each kept node's child entries and externals into a
 * RemoteStateMap. The node at the map's own path is always merged, other nodes merge only if the
 * map accepts them, and moved nodes are refused.
 */
package talvatra;

import java.util.Collection;

final class MapUpdateCallback implements NodeMergeRule {
    final RepositoryPath path;

    final RemoteStateMap map;

    MapUpdateCallback(RepositoryPath path, RemoteStateMap map) {
        this.path = path;
        this.map = map;
    }

    public boolean shouldMerge(FileNode2 keptNode,
                               Collection entries, Collection externals,
                               FileNode2 discardedNode) {
        // For the map's root path the result of updateChildren is ignored, so merging goes on even
        // if adding children failed.
        if (keptNode.getPath().equals(this.path)) {
            this.map.updateChildren(keptNode, entries, externals);
            return true;
        }

        // A node that is not moved merges only if updateChildren succeeds; a moved node is never
        // added to the map.
        if (!keptNode.isMoved()) {
            return this.map.updateChildren(keptNode, entries, externals);
        }

        return false;
    }

    @Override
    public boolean shouldMerge(TreeEntry keeper,
                               Collection entries, Collection externals,
                               TreeEntry victim) {
        // Both nodes must be FileNode2 instances, otherwise the casts throw.
        return this.shouldMerge((FileNode2) keeper, entries, externals, (FileNode2) victim);
    }
}
