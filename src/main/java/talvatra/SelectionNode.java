/*
 * A file-tree node for one selected working-copy item. It is built either from an explicit name,
 * root, children and statuses, or from a file node alone, which gives a leaf with no statuses.
 * create searches an existing tree for the node that belongs to a root.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of the file tree that stands for one selected working-copy item: it holds the item's
 * file node, which is null until a refresh has delivered it.
 */
public class SelectionNode extends FileTreeNode {
    @Nullable
    private final FileNode2 fileNode;

    public SelectionNode(@NotNull String name, @NotNull LocalRoot localRoot, @Nullable FileNode2 fileNode,
                         @NotNull List<? extends FileTreeNode> childNodes, @NotNull List<StatusEntry2> statuses) {
        super(name, localRoot, childNodes, statuses);
        this.fileNode = fileNode;
    }

    public SelectionNode(@NotNull FileNode2 fileNode) {
        // Name and root come from the file node, so a node built this way always has a non-null
        // file node.
        this(fileNode.getName(), fileNode.getLocalRoot(), fileNode, Collections.<FileTreeNode>emptyList(), Collections.<StatusEntry2>emptyList());
    }

    /**
     * The node below parent (parent itself included) that stands for the working-copy item, or
     * null when the item is not shown there.
     */
    @Nullable
    public static FileTreeNode create(@NotNull FileTreeNode parent, @NotNull LocalRoot item) {
        // The search is depth-first, parent before children and children in list order, and the
        // first match wins. Roots are compared with LocalRoot.equals.
        if (item.equals(parent.getLocalRoot())) {
            return parent;
        }
        for (FileTreeNode child : parent.getChildNodes()) {
            FileTreeNode node = create(child, item);
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    @Nullable
    public FileNode2 getFileNode() {
        return fileNode;
    }

    @Nullable
    public FileNode2 getItem() {
        // Returns the same value as getFileNode.
        return fileNode;
    }
}
