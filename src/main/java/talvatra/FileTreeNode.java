/*
 * Immutable tree node: the constructor copies the child and status lists into unmodifiable lists,
 * so later changes to the caller's lists don't reach the node and callers can't change the node's
 * lists. The repository path is read from the local root on each call, and the raw-typed
 * getChildren, getItems, getItemRoot and getStatus return the same values as the typed getters
 * they call.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of the project's file tree: a directory with the status entries of its files and its
 * child directories. Nodes above the working copies have no local root and no repository path.
 */
public class FileTreeNode {

    @NotNull
    private final String name;
    @Nullable
    private final LocalRoot localRoot;
    @NotNull
    private final List<FileTreeNode> childNodes;
    @NotNull
    private final List<StatusEntry2> statuses;

    public FileTreeNode(@NotNull String name,
                 @Nullable LocalRoot localRoot,
                 @NotNull List<? extends FileTreeNode> childNodes,
                 @NotNull List<StatusEntry2> statuses) {
        this.name = name;
        this.localRoot = localRoot;
        // Copying widens the List<? extends FileTreeNode> to a List<FileTreeNode>; the wrapper
        // then rejects add and remove with UnsupportedOperationException.
        this.childNodes = Collections.unmodifiableList(new ArrayList<FileTreeNode>(childNodes));
        this.statuses = Collections.unmodifiableList(new ArrayList<>(statuses));
    }

    @NotNull
    public String getName() {
        return name;
    }

    /**
     * The text shown for this node; the name unless a subclass shows more.
     */
    @NotNull
    public String getLabel() {
        return getName();
    }

    @Nullable
    public LocalRoot getLocalRoot() {
        return localRoot;
    }

    /**
     * The path inside the working copy, or null above the working copies.
     */
    @Nullable
    public RepositoryPath getRepoPath() {
        // Null exactly when the node has no local root; otherwise the root's path, asked for anew
        // on every call.
        return localRoot != null ? localRoot.getPath() : null;
    }

    @NotNull
    public List<FileTreeNode> getChildNodes() {
        return childNodes;
    }

    @NotNull
    public List<StatusEntry2> getStatuses() {
        return statuses;
    }

    /**
     * The child nodes shown below this node.
     */
    @NotNull
    public List getChildren() {
        return getChildNodes();
    }

    /**
     * The status entries of the files of this node.
     */
    @NotNull
    public List getItems() {
        return getStatuses();
    }

    @Nullable
    public LocalRoot getItemRoot() {
        return getLocalRoot();
    }

    @Nullable
    public RepositoryPath getStatus() {
        // Returns the repository path through getRepoPath, so it is null for nodes above the
        // working copies.
        return getRepoPath();
    }

    @Override
    public String toString() {
        return getLabel();
    }
}
