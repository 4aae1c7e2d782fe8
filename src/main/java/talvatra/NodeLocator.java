/*
 * Static helpers over already loaded repository nodes. They never load anything, so a part of the
 * tree not yet loaded simply gives null. find descends one level at a time toward the path, and
 * findChild searches a parent's subdirectories before its files.
 */
package talvatra;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Looks up the loaded nodes of a repository tree by path or by name.
 */
public final class NodeLocator {
    private NodeLocator() {
    }

    /**
     * The node at path, found by descending from root through the loaded subdirectories; null when
     * the path lies outside root or is not loaded.
     */
    @Nullable
    public static RepositoryNode find(@NotNull RepositoryNode root, @NotNull RepositoryPath path) {
        RepositoryNode node = root;
        // A path outside root can never be reached by descending, so it is rejected before the
        // loop.
        if (!node.getLocation().isAncestorOrSelf(path)) {
            return null;
        }
        // Each round moves one level down to the child whose location is the path or one of its
        // ancestors. E.g. for root /r and path /r/a/b, the walk visits /r, then /r/a, then /r/a/b.
        while (!node.getLocation().equals(path)) {
            RepositoryNode next = null;
            for (Iterator it = node.getChildren().iterator(); it.hasNext(); ) {
                RepositoryNode child = (RepositoryNode) it.next();
                if (child.getLocation().isAncestorOrSelf(path)) {
                    next = child;
                    // The first matching child in iteration order is taken.
                    break;
                }
            }
            if (next == null) {
                // No loaded child leads toward the path.
                return null;
            }
            node = next;
        }
        return node;
    }

    /**
     * The loaded subdirectory or file of parent with the given name, or null.
     */
    @Nullable
    public static Object findChild(@NotNull RepositoryNode parent, @NotNull String name) {
        for (Iterator it = parent.getChildren().iterator(); it.hasNext(); ) {
            RepositoryNode child = (RepositoryNode) it.next();
            // Names are compared exactly, case included; a subdirectory wins over a file with the
            // same name.
            if (name.equals(child.getName())) {
                return child;
            }
        }
        for (Iterator it = parent.getFiles().iterator(); it.hasNext(); ) {
            FileNode file = (FileNode) it.next();
            if (name.equals(file.getName())) {
                return file;
            }
        }
        return null;
    }
}
