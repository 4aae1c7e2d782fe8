package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of the file tree that stands for one selected working-copy item: it holds the item's
 * file node, which is null until a refresh has delivered it.
 */
public class SelectionNode extends Node2 {
    @Nullable
    private final FileNode2 fileNode;

    public SelectionNode(@NotNull String name, @NotNull LocalRoot localRoot, @Nullable FileNode2 fileNode,
                         @NotNull List<? extends Node2> childNodes, @NotNull List<StatusEntry2> statuses) {
        super(name, localRoot, childNodes, statuses);
        this.fileNode = fileNode;
    }

    public SelectionNode(@NotNull FileNode2 fileNode) {
        this(fileNode.getName(), fileNode.getLocalRoot(), fileNode, Collections.<Node2>emptyList(), Collections.<StatusEntry2>emptyList());
    }

    /**
     * The node below parent (parent itself included) that stands for the working-copy item, or
     * null when the item is not shown there.
     */
    @Nullable
    public static Node2 create(@NotNull Node2 parent, @NotNull LocalRoot item) {
        if (item.equals(parent.getLocalRoot())) {
            return parent;
        }
        for (Node2 child : parent.getChildNodes()) {
            Node2 node = create(child, item);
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
        return fileNode;
    }
}
