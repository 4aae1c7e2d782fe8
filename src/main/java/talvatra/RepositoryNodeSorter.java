/*
 * Supplies the tree's child order for a repository directory: it copies the node's subdirectories
 * and sorts them by name, acting as its own comparator.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Children of a directory of the repository tree: its sub directories, ordered by name. The files
 * of a directory are shown in the table, not in the tree.
 */
final class RepositoryNodeSorter implements ChildSorter {
    @Override
    public List getSortedChildren(Object node) {
        // Sorts a copy, so the node's own child list is not reordered.
        List children = new ArrayList(((RepositoryNode) node).getChildren());
        Collections.sort(children, this);
        return children;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be RepositoryNode instances; any other object throws
        // ClassCastException.
        return Comparators.compareStrings(((RepositoryNode) o1).getName(), ((RepositoryNode) o2).getName());
    }
}
