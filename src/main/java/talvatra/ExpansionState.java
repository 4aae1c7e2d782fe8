/*
 * State shared between the files table's node filter and its Relative Directory column. The filter
 * records the selected repository directory under the object's lock, and the column later computes
 * each file's directory relative to it. The expanded flag decides whether the files of all sub
 * directories go into the primary list or the secondary list. The flag and the directory are both
 * guarded by the same lock.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Whether the files table of the repository browser shows the files of the selected directory
 * only, or also those of its (scanned) sub directories, which the "Relative Directory" column
 * tells apart.
 */
final class ExpansionState {
    private boolean expanded;
    @Nullable
    private RepositoryNode directory;

    public synchronized boolean isExpanded() {
        return expanded;
    }

    public synchronized void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Builds the files of the selected directory. The files of sub directories are shown when
     * expanded, else they are only searched by the quick filter.
     */
    @NotNull
    public TreeBuilder getNodeFilter() {
        return (selected, primaryItems, secondaryItems) -> {
            synchronized (this) {
                // Any selection that is not a RepositoryNode, including null, clears the
                // directory, so the column then shows empty text.
                directory = selected instanceof RepositoryNode ? (RepositoryNode) selected : null;
            }
            if (directory == null) {
                return TreeBuildResult.COMPLETE;
            }

            primaryItems.addAll(directory.getFiles());
            // The selected directory's own files always go to the primary list; only the
            // descendants switch lists. Example: selected a holds x and child b holds y. Expanded,
            // primary gets x and y; collapsed, primary gets x and secondary gets y.
            List descendants = isExpanded() ? primaryItems : secondaryItems;
            for (Iterator iterator = directory.getChildren().iterator(); iterator.hasNext(); ) {
                // Children are walked depth first through addFilesBelow, with a node's files added
                // before those of its children.
                addFilesBelow((RepositoryNode) iterator.next(), descendants);
            }
            return TreeBuildResult.COMPLETE;
        };
    }

    /**
     * The column that shows the directory of a file relative to the selected directory.
     */
    @NotNull
    public LabelProvider createColumn() {
        return new LabelProvider("Relative Directory") {
            @Override
            public String getText(@NotNull Object value) {
                return getRelativeDirectory((FileNode) value);
            }
        };
    }

    @NotNull
    private synchronized String getRelativeDirectory(@NotNull FileNode file) {
        RepositoryPath parent = file.getPath().getParent();
        if (directory == null || parent == null) {
            return "";
        }
        RepositoryPath relative = parent.relativeTo(directory.getPath());
        // A null or root relative path both give empty text.
        return relative != null && !relative.isRoot() ? relative.getRelativeString() : "";
    }

    private static void addFilesBelow(@NotNull RepositoryNode node, @NotNull List items) {
        // One recursion level per directory level, so the depth follows the nesting of the scanned
        // tree.
        items.addAll(node.getFiles());
        for (Iterator iterator = node.getChildren().iterator(); iterator.hasNext(); ) {
            addFilesBelow((RepositoryNode) iterator.next(), items);
        }
    }
}
