/*
 * Keeps three lists of the browser's current selection (all items, directories and files) and
 * tells listeners through notifyChanged. The constructor subscribes update to row selection, tree
 * changes and focus changes, then fills the lists once. update reads the table leaves when the
 * secondary control has focus, otherwise a copy of the tree nodes, sorts each value by its type
 * and drops any other type. The single-item getters return a value only when exactly one item is
 * selected.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.miratra.app.gui.FocusManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The selection the repository browser's actions work on: the selected rows of the file table
 * while the table has the focus, otherwise the selected directories of the tree. The selection is
 * read again by {@link #update()}, which runs on every selection and focus change; while the
 * browser is read-only the actions see an empty selection.
 */
public final class ActionSelection extends AbstractSelectionModel {
    private final RepositoryModel treeView;
    private final RepositoryPicker picker;
    private final Expirable expirable;
    /**
     * Holds directories and files together in the order the source returned them. The two typed
     * lists below are its subsets.
     */
    private final List<BrowserNode> items = new ArrayList<BrowserNode>();
    private final List<RepositoryNode> directories = new ArrayList<RepositoryNode>();
    private final List<FileNode> files = new ArrayList<FileNode>();
    /**
     * While true, update leaves all three lists empty.
     */
    private boolean readOnly;

    public ActionSelection(@NotNull RepositoryModel treeView, @NotNull RepositoryPicker picker, @NotNull FocusManager focusManager, @NotNull Expirable expirable) {
        this.treeView = treeView;
        this.picker = picker;
        this.expirable = expirable;
        treeView.addRowSelectionListener(this::update);
        treeView.addChangeListener(this::update);
        focusManager.addChangeListener(source -> update());
        // The first update fills the lists and notifies, so listeners added later by the caller
        // still start from a filled selection.
        update();
    }

    @NotNull
    public RepositoryPicker getPicker() {
        return picker;
    }

    /**
     * The check that decides whether the browser's actions are offered at all.
     */
    @NotNull
    public Expirable getPolicy() {
        return expirable;
    }

    @NotNull
    public Expirable getRule() {
        return getPolicy();
    }

    @NotNull
    public Expirable getState() {
        return getPolicy();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        // Setting the same value again skips the rescan and the notification.
        if (this.readOnly == readOnly) {
            return;
        }
        this.readOnly = readOnly;
        update();
    }

    /**
     * Reads the selection from the focused control again and tells the listeners.
     */
    public void update() {
        // Clearing first means a read-only update notifies an empty selection rather than a stale
        // one.
        items.clear();
        directories.clear();
        files.clear();
        if (!readOnly) {
            boolean tableFocused = treeView.isSecondaryFocused();
            // The tree nodes are copied into a new list before iterating, while the leaves are
            // iterated as returned.
            Iterator iterator = (tableFocused ? treeView.getLeaves() : new ArrayList(treeView.getNodes())).iterator();
            while (iterator.hasNext()) {
                Object value = iterator.next();
                // Values that are neither RepositoryNode nor FileNode are skipped and counted
                // nowhere.
                if (value instanceof RepositoryNode) {
                    directories.add((RepositoryNode) value);
                    items.add((RepositoryNode) value);
                } else if (value instanceof FileNode) {
                    files.add((FileNode) value);
                    items.add((FileNode) value);
                }
            }
        }
        // Listeners are told on every update, even when the selection read is the same as before.
        notifyChanged();
    }

    @Override
    void refresh() {
        update();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public int getCount() {
        return items.size();
    }

    public boolean hasMultipleNodes() {
        return items.size() > 1;
    }

    /**
     * True when directories and files are selected together.
     */
    public boolean isMixed() {
        // For example, one directory and two files selected give true; three files alone give
        // false.
        return !directories.isEmpty() && !files.isEmpty();
    }

    /**
     * All selected items, directories and files, in selection order.
     */
    @NotNull
    public List getNodes() {
        // Unmodifiable views share the backing lists, so a caller holding one sees it change at
        // the next update.
        return Collections.unmodifiableList(items);
    }

    /**
     * The two selected directories, or fewer or more when not exactly two are selected.
     */
    @NotNull
    public List getNodePair() {
        // Returns the same directory list as getDirectories, whatever the number of directories
        // selected.
        return Collections.unmodifiableList(directories);
    }

    @NotNull
    public List getDirectories() {
        return Collections.unmodifiableList(directories);
    }

    @NotNull
    public List getFiles() {
        return Collections.unmodifiableList(files);
    }

    /**
     * The one selected item, or null when none or several are selected.
     */
    @Nullable
    public BrowserNode getItem() {
        // For example, no selection or two items both give null.
        return items.size() == 1 ? items.get(0) : null;
    }

    @Nullable
    public BrowserNode getSelectedNode() {
        return getItem();
    }

    /**
     * The selected directory when it is the only selected item, otherwise null.
     */
    @Nullable
    public RepositoryNode getNode() {
        // One directory plus one file gives two items and so null, even though exactly one
        // directory is selected.
        return items.size() == 1 && directories.size() == 1 ? directories.get(0) : null;
    }

    @Nullable
    public RepositoryNode getDirectory() {
        return getNode();
    }

    @Nullable
    public RepositoryNode getTreeNode() {
        return getNode();
    }

    /**
     * The selected file when it is the only selected item, otherwise null.
     */
    @Nullable
    public FileNode getFile() {
        // Same rule for files: a single file alongside a directory gives null.
        return items.size() == 1 && files.size() == 1 ? files.get(0) : null;
    }

    @Nullable
    public FileNode getFileNode() {
        return getFile();
    }
}
