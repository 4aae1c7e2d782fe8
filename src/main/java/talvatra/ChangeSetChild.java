/*
 * Leaf tree node that wraps one FileNode2. It takes the node's name and local root, has no
 * children and no status entries, and returns the wrapped node from getItem.
 */
package talvatra;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * A node below a change set node in the file tree: one file node that belongs to the change set.
 */
public class ChangeSetChild extends FileTreeNode {
    @NotNull
    private final FileNode2 item;

    public ChangeSetChild(@NotNull FileNode2 item) {
        super(item.getName(), item.getLocalRoot(), Collections.<FileTreeNode>emptyList(), Collections.<StatusEntry2>emptyList());
        this.item = item;
    }

    @NotNull
    public FileNode2 getItem() {
        return item;
    }
}
