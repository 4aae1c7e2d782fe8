/*
 * A DirectoryNode that wraps one directory entry of a VcsModel2 and answers path lookups by asking
 * the model. The wrapped FileNode2 is replaced through setEntry, which both the constructor and
 * update use, so the node shows the latest non-null entry it was given. The collection methods
 * call model.collectEntries with a PathScope and a depth, then filter or copy the raw lists.
 * addStatuses keeps a set of entries already seen alongside the file list held by the superclass.
 * assignName changes only what toString prints.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of a selection tree over one working-copy model: it shows one directory, keeps the status
 * entries picked for it and its child nodes. Lookups by path go to the model, so they see the
 * current state even for paths that have no node of their own.
 */
public final class TreeNode extends DirectoryNode {

    /**
     * Passed to every child made by createChild, so the whole tree asks the same model.
     */
    @NotNull
    private final VcsModel2 model;
    /**
     * Not final, because setEntry swaps it when a newer entry for the same path arrives.
     */
    @NotNull
    private FileNode2 node;
    /**
     * Every entry ever added through addStatuses; it is used to skip repeats and is never cleared
     * here.
     */
    private final Set<StatusEntry2> statuses = new HashSet<>();
    private boolean changed;
    @Nullable
    private String name;
    @Nullable
    private String displayPath;

    public TreeNode(@NotNull VcsModel2 model, @NotNull FileNode2 node) {
        // The name, local root and path given to the superclass come from the first entry.
        super(node.getName(), node.getLocalRoot(), node.getPath());
        this.model = model;
        this.node = node;
        // Sends the first entry through the same override as later updates, so node and the
        // superclass start out in step.
        setEntry(node);
    }

    /**
     * The top node of the tree of the root's model, showing its root directory.
     */
    @NotNull
    public static TreeNode fromModel(@NotNull LocalModel root) {
        VcsModel2 model = root.getModel();
        // The cast assumes the model's root entry is a FileNode2; any other kind throws
        // ClassCastException.
        return new TreeNode(model, (FileNode2) model.getRootEntry());
    }

    /**
     * The working-copy model this tree shows.
     */
    @NotNull
    public VcsModel2 getRoot() {
        return model;
    }

    /**
     * The model that holds the working-copy root of this tree.
     */
    @NotNull
    public VcsModel2 rootHolder() {
        // Returns the same model as getRoot.
        return model;
    }

    /**
     * Walks the directories of the model at and below the path, parents before children, giving
     * the visitor each directory's node, its entries, its subdirectories' nodes and its parent's
     * node; returning false stops the walk below that directory.
     */
    public void visit(@NotNull RepositoryPath path, @NotNull Visitor visitor) {
        // The lists are copied before the visitor sees them, so the visitor can change them
        // without touching the model's own lists.
        model.visit(path, (entry, entries, subdirectories, parent) ->
            visitor.visit((FileNode2) entry, new ArrayList(entries), new ArrayList(subdirectories), (FileNode2) parent));
    }

    public void accept(@NotNull RepositoryPath path, @NotNull Visitor visitor) {
        visit(path, visitor);
    }

    /**
     * The working copy this node lies in.
     */
    @NotNull
    public LocalRoot getWorkingCopy() {
        return node.getRepoInfo();
    }

    @NotNull
    public FileNode2 getNode() {
        return node;
    }

    @NotNull
    public FileNode2 getFileNode() {
        return node;
    }

    @NotNull
    public RepositoryPath getPath() {
        return node.getPath();
    }

    @NotNull
    public RepositoryPath getNodePath() {
        return node.getPath();
    }

    @NotNull
    public RepositoryPath getLocation() {
        return node.getPath();
    }

    /**
     * The directory node the model holds at the path, or null when there is none.
     */
    @Nullable
    public FileNode2 getNode(@NotNull RepositoryPath path) {
        TreeEntry entry = model.findEntry(path);
        // A file entry at the path also gives null here; getStatusEntry covers that case.
        return entry instanceof FileNode2 ? (FileNode2) entry : null;
    }

    @Nullable
    public FileNode2 findNode(@NotNull RepositoryPath path) {
        return getNode(path);
    }

    /**
     * The file entry the model holds at the path, or null when there is none.
     */
    @Nullable
    public StatusEntry2 getStatusEntry(@NotNull RepositoryPath path) {
        TreeEntry entry = model.findEntry(path);
        return entry instanceof StatusEntry2 ? (StatusEntry2) entry : null;
    }

    /**
     * The directories the model holds directly below the path.
     */
    @NotNull
    public List getChildrenOf(@NotNull RepositoryPath path) {
        List dirs = new ArrayList();
        // null is passed for the file list and only directories are requested, at the path and one
        // level below.
        model.collectEntries(new PathScope(path, Depth3.IMMEDIATES), null, dirs, true, false);
        // The first directory collected is the one at the path itself.
        return dirs.isEmpty() ? dirs : new ArrayList(dirs.subList(1, dirs.size()));
    }

    /**
     * The directories below this node that are at the given revision, so they match the state this
     * node shows.
     */
    @NotNull
    public Set<FileNode2> findChildren(@Nullable Long revision) {
        List dirs = new ArrayList();
        // INFINITY depth reaches every level below this node, not just its direct children.
        model.collectEntries(new PathScope(node.getPath(), Depth3.INFINITY), null, dirs, true, false);
        Set<FileNode2> result = new HashSet<>();
        for (Object entry : dirs) {
            // This node's own entry is skipped by identity; Objects.equals lets a null revision
            // match entries whose revision is also null.
            if (entry != node && entry instanceof FileNode2 && Objects.equals(((FileNode2) entry).getRevision(), revision)) {
                result.add((FileNode2) entry);
            }
        }
        return result;
    }

    /**
     * Adds the directory entries the model holds at and below the location to dirs, and its file
     * entries to files.
     */
    public void collectInto(@NotNull LocalRoot location, @NotNull Set dirs, @NotNull Set files) {
        List fileEntries = new ArrayList();
        List dirEntries = new ArrayList();
        // Files and directories are gathered into separate lists and then added to the caller's
        // sets, so entries already in those sets are not added again.
        model.collectEntries(new PathScope(location.getPath(), Depth3.INFINITY), fileEntries, dirEntries, false, false);
        dirs.addAll(dirEntries);
        files.addAll(fileEntries);
    }

    /**
     * Adds a node for a child directory below this one and returns it.
     */
    @NotNull
    public TreeNode createChild(@NotNull FileNode2 child) {
        TreeNode childNode = new TreeNode(model, child);
        // The child is also added to this node's children, so the returned node is already
        // attached.
        getChildren().add(childNode);
        return childNode;
    }

    /**
     * Replaces the directory state shown by this node with a newer one of the same path.
     */
    public void update(@NotNull FileNode2 newNode) {
        // The paths are checked with Log2.assertTrue before the entry is replaced.
        Log2.assertTrue(newNode.getPath().equals(node.getPath()));
        setEntry(newNode);
    }

    /**
     * A refresh that delivers the directory's file node also replaces the state this node shows.
     */
    @Override
    public void setEntry(@Nullable FileNode2 entry) {
        // The superclass is told first, even of null; only a non-null entry replaces node, so node
        // never becomes null.
        super.setEntry(entry);
        if (entry != null) {
            this.node = entry;
        }
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * Adds the entries to the ones this node shows; an entry already shown is not added twice.
     */
    public void addStatuses(@NotNull Set newStatuses) {
        // Starts from the files the superclass shows now, then appends new entries in the set's
        // iteration order.
        List files = new ArrayList(getStatuses());
        for (Object status : newStatuses) {
            // An entry is appended only if the set had not seen it and the list lacks it; example:
            // with A in the list but not in the set, adding {A, B} records A in the set but
            // appends only B.
            if (statuses.add((StatusEntry2) status) && !files.contains(status)) {
                files.add(status);
            }
        }
        // The whole list is passed back on every call, even when nothing was added.
        setFiles(files);
    }

    /**
     * Sets the name shown for this node and, when the name alone is ambiguous, the path shown
     * with it.
     */
    public void assignName(@NotNull String name, @Nullable String displayPath) {
        this.name = name;
        this.displayPath = displayPath;
    }

    @Override
    public String toString() {
        String label = name != null ? name : node.getName();
        // Example: name "src" with display path "a/b" prints "src (a/b)"; without assignName it
        // prints the entry's own name.
        return displayPath != null ? label + " (" + displayPath + ")" : label;
    }
}
