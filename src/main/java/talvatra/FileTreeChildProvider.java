/*
 * Supplies a tree's children for a FileNode2. It looks up the node's file in the ProjectState,
 * takes that tree node's children for the node's key, and drops those that isShowable rejects. The
 * returned list is the filtered list from getChildrenOf.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

/**
 * Provides the children for file tree nodes from the local file tree model.
 */
public final class FileTreeChildProvider implements ChildProvider {
    private final ProjectState repositoryProvider;

    public FileTreeChildProvider(final ProjectState repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public List getChildren(final Object value) {
        final FileNode2 fileNode = (FileNode2) value;
        // Fails if the model has no node for this file.
        final TreeNode node = Log2.requireNonNull(repositoryProvider.findNode(fileNode.getFile()));

        final List allFileNodes = node.getChildrenOf(fileNode.getNodeKey());

        // Removal goes through the iterator, so getChildrenOf must return a modifiable list.
        for (final Iterator i = allFileNodes.iterator(); i.hasNext();) {
            final FileNode2 child = (FileNode2) i.next();
            if (!isShowable(child)) {
                i.remove();
            }
        }

        return allFileNodes;
    }

    /**
     * A child is shown only when visible and its change type is interesting but neither ADDED nor
     * DELETED.
     */
    private boolean isShowable(final FileNode2 fileNode) {
        if (!fileNode.isVisible()) {
            return false;
        }

        final ChangeType changeType = fileNode.getChangeType();

        // A visible ADDED or DELETED child is hidden even though its type is interesting.
        if (changeType.isInteresting()) {
            return (changeType != ChangeType.ADDED && changeType != ChangeType.DELETED);
        } else {
            return false;
        }
    }
}
