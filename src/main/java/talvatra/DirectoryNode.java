/*
 * Builds mutable directory nodes of a file tree, each keeping its path, an optional FileNode2 for
 * the directory, a list of status entries and a list of child DirectoryNodes. The last two reach
 * the FileTreeNode base only read-only, through getStatuses and getChildNodes. Nodes are made
 * either under a parent by path, which appends them to that parent's children, or on their own
 * from a FileNode2, and the LocalRoot overload of create walks down existing children to find the
 * deepest node that holds a location. The base receives empty lists, and the overridden getters
 * answer from this class's own lists instead.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A directory node of the file tree that is rebuilt from refresh results: it holds the directory's
 * file node, its status entries and its child directory nodes, all of which can be replaced.
 */
public class DirectoryNode extends FileTreeNode {
    @NotNull
    private final RepositoryPath path;
    @Nullable
    private FileNode2 entry;
    @NotNull
    private List<StatusEntry2> files = new ArrayList<StatusEntry2>();
    @NotNull
    private List<DirectoryNode> children = new ArrayList<DirectoryNode>();

    /**
     * A new node for the path below the parent, added to the parent's children.
     */
    @NotNull
    public static DirectoryNode create(@NotNull DirectoryNode parent, @NotNull RepositoryPath path) {
        LocalRoot parentRoot = parent.getLocalRoot();
        // The new node shares the parent's repository root; when the parent has no LocalRoot, the
        // child has none either.
        LocalRoot localRoot = parentRoot != null ? new LocalRoot(path, parentRoot.getRoot()) : null;
        DirectoryNode node = new DirectoryNode(path.getName(), localRoot, path);
        // Appending is not checked against existing children, so creating the same path twice
        // yields two nodes.
        parent.children.add(node);
        return node;
    }

    /**
     * The node that shows the location: the deepest node below the parent whose path holds the
     * location's path.
     */
    @NotNull
    public static DirectoryNode create(@NotNull DirectoryNode parent, @NotNull LocalRoot localRoot) {
        // Example: with children a and b and a location at a/x/y, a holds it, so the search
        // repeats below a, and if none of a's children holds it, a is returned; the first matching
        // child wins and no node is ever created.
        for (DirectoryNode child : parent.children) {
            if (child.path.isAncestorOrSelf(localRoot.getPath())) {
                return create(child, localRoot);
            }
        }
        return parent;
    }

    /**
     * A node on its own for the file node, outside any tree.
     */
    @NotNull
    public static DirectoryNode fromChange(@NotNull FileNode2 change) {
        DirectoryNode node = new DirectoryNode(change.getName(), change.getEntry(), change.getPath());
        // The LocalRoot comes from change.getEntry and the file node is the change itself, so
        // getFileNode answers at once.
        node.setEntry(change);
        return node;
    }

    protected DirectoryNode(@NotNull String name, @Nullable LocalRoot localRoot, @NotNull RepositoryPath path) {
        super(name, localRoot, Collections.<FileTreeNode>emptyList(), Collections.<StatusEntry2>emptyList());
        this.path = path;
    }

    @NotNull
    public RepositoryPath getPath() {
        return path;
    }

    /**
     * The directory's file node; null until a refresh has delivered it.
     */
    @Nullable
    public FileNode2 getFileNode() {
        return entry;
    }

    @Nullable
    public FileNode2 getChange() {
        // Same value as getFileNode.
        return entry;
    }

    public void setEntry(@Nullable FileNode2 entry) {
        this.entry = entry;
    }

    public void setFiles(@NotNull Collection files) {
        // Copied into a new list, so the caller may change its collection afterwards; the raw
        // collection is not checked, so an element that is not a StatusEntry2 fails only when read
        // as one.
        this.files = new ArrayList<StatusEntry2>(files);
    }

    @NotNull
    public List<DirectoryNode> getChildren() {
        // Returns the live list, which create also appends to, unlike the read-only getChildNodes.
        return children;
    }

    public void setChildren(@NotNull List<DirectoryNode> children) {
        // Replaces the list with a copy, so the old list and anything added to it later no longer
        // belong to this node.
        this.children = new ArrayList<DirectoryNode>(children);
    }

    @NotNull
    @Override
    public List<FileTreeNode> getChildNodes() {
        return Collections.<FileTreeNode>unmodifiableList(children);
    }

    @NotNull
    @Override
    public List<StatusEntry2> getStatuses() {
        return Collections.unmodifiableList(files);
    }
}
