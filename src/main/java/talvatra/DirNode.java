/*
 * Builds the directory tree of a diff summary: createRoot makes the parentless node at the root
 * path, and createChild makes a node under a parent and links it there.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Directory of a tree built from a diff summary; its files are FileNodes registered with it. The
 * data each node carries is set by the builder of the tree.
 */
public final class DirNode extends RepositoryNode {
    @NotNull
    public static DirNode createRoot() {
        return new DirNode(null, RepositoryPath.root);
    }

    /**
     * The new directory registers itself with its parent, so callers must not add it again.
     */
    @NotNull
    public static DirNode createChild(@NotNull DirNode parent, @NotNull RepositoryPath path) {
        final DirNode node = new DirNode(parent, path);
        parent.addChild(node);
        return node;
    }

    /**
     * Private, so createChild is the only way to get a non-root node and every such node is linked
     * into its parent.
     */
    private DirNode(DirNode parent, @NotNull RepositoryPath path) {
        super(parent, path);
    }
}
