/*
 * Collects into a set supplied by the caller the entries of visited nodes that have property
 * modifications, skipping unversioned, ignored and missing nodes.
 */
package talvatra;

import java.util.List;
import java.util.Set;

final class ModifiedPathCollector implements Visitor {
    final Set paths;

    ModifiedPathCollector(Set set) {
        this.paths = set;
    }

    @Override
    public boolean visit(FileNode2 referenceNode,
                         List entries, List externals,
                         FileNode2 currentNode) {
        ChangeType type = referenceNode.getChangeType();
        if (!referenceNode.hasPropModifications()
            || type == ChangeType.UNVERSIONED
            || type == ChangeType.IGNORED
            || type == ChangeType.MISSING) {
            // Not a valid node
            return false;
        }

        // RefreshRemoteStateOperation reads these entries back as LocalRoot values. The method
        // returns true only for nodes it collects.
        this.paths.add(referenceNode.getEntry());

        return true;
    }
}
