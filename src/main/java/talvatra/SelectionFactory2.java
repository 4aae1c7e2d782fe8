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
public class SelectionFactory2 extends Node2 {
    @NotNull
    private final RepositoryPath path;
    @Nullable
    private FileNode2 entry;
    @NotNull
    private List<StatusEntry2> files = new ArrayList<StatusEntry2>();
    @NotNull
    private List<SelectionFactory2> children = new ArrayList<SelectionFactory2>();

    /**
     * A new node for the path below the parent, added to the parent's children.
     */
    @NotNull
    public static SelectionFactory2 create(@NotNull SelectionFactory2 parent, @NotNull RepositoryPath path) {
        LocalRoot parentRoot = parent.getLocalRoot();
        LocalRoot localRoot = parentRoot != null ? new LocalRoot(path, parentRoot.getRoot()) : null;
        SelectionFactory2 node = new SelectionFactory2(path.getName(), localRoot, path);
        parent.children.add(node);
        return node;
    }

    /**
     * The node that shows the location: the deepest node below the parent whose path holds the
     * location's path.
     */
    @NotNull
    public static SelectionFactory2 create(@NotNull SelectionFactory2 parent, @NotNull LocalRoot localRoot) {
        for (SelectionFactory2 child : parent.children) {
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
    public static SelectionFactory2 fromChange(@NotNull FileNode2 change) {
        SelectionFactory2 node = new SelectionFactory2(change.getName(), change.getEntry(), change.getPath());
        node.setEntry(change);
        return node;
    }

    protected SelectionFactory2(@NotNull String name, @Nullable LocalRoot localRoot, @NotNull RepositoryPath path) {
        super(name, localRoot, Collections.<Node2>emptyList(), Collections.<StatusEntry2>emptyList());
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
        return entry;
    }

    public void setEntry(@Nullable FileNode2 entry) {
        this.entry = entry;
    }

    public void setFiles(@NotNull Collection files) {
        this.files = new ArrayList<StatusEntry2>(files);
    }

    @NotNull
    public List<SelectionFactory2> getChildren() {
        return children;
    }

    public void setChildren(@NotNull List<SelectionFactory2> children) {
        this.children = new ArrayList<SelectionFactory2>(children);
    }

    @NotNull
    @Override
    public List<Node2> getChildNodes() {
        return Collections.<Node2>unmodifiableList(children);
    }

    @NotNull
    @Override
    public List<StatusEntry2> getStatuses() {
        return Collections.unmodifiableList(files);
    }
}
