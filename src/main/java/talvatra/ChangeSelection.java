/*
 * Fills the compare window's file table for a selected directory. The builder from getModel puts
 * the directory's own files into the primary list. The files of all its sub directories, taken
 * depth first, go to the primary or secondary list depending on the recursive flag. The builder
 * also stores the directory's path, which the column from getColumn reads to show each file's sub
 * directory. Every file passes through accepts on the way in.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

import com.miratra.app.gui.TableHandler;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Which files the compare window's file table shows for the selected directory: its own files, and
 * with the recursive view those of all its sub directories too. Without the recursive view the
 * files of the sub directories are offered only while a filter pattern is set. A window whose table
 * leaves some files out subclasses it and names the file type as T.
 */
public class ChangeSelection<T> implements ResourceLocator {
    /**
     * Read by each build, so a change takes effect at the next build.
     */
    private boolean recursive;
    /**
     * The directory whose files the table shows, as of the last build; null before the first.
     */
    @Nullable
    private RepositoryPath selectedPath;

    public ChangeSelection() {
    }

    @Override
    public boolean isRecursive() {
        return recursive;
    }

    @Override
    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    @NotNull
    public TreeBuilder getModel() {
        // Each call returns a new builder bound to this selection; all builders share its flag and
        // selectedPath.
        return new FilesBuilder();
    }

    /**
     * The table column that shows where each file lies below the selected directory, which tells
     * the files of the sub directories apart in the recursive view.
     */
    @NotNull
    public TableHandler getColumn() {
        return new SubDirectoryColumn();
    }

    /**
     * Whether the table shows the file; every file by default.
     */
    protected boolean accepts(@NotNull T file) {
        return true;
    }

    private void addFiles(@NotNull List files, @NotNull List items) {
        for (Iterator it = files.iterator(); it.hasNext(); ) {
            final Object file = it.next();
            // The cast to T is unchecked and erased, so nothing is checked here; accepts receives
            // each element as it is.
            if (accepts((T) file)) {
                items.add(file);
            }
        }
    }

    private void addFilesBelow(@NotNull DirNode dir, @NotNull List items) {
        // Only DirNode children are walked. Each child's files come before those of its own sub
        // directories: below A/B/C the order is B's files, then C's.
        for (Iterator it = dir.getChildren().iterator(); it.hasNext(); ) {
            final Object child = it.next();
            if (child instanceof DirNode) {
                final DirNode childDir = (DirNode) child;
                addFiles(childDir.getFiles(), items);
                addFilesBelow(childDir, items);
            }
        }
    }

    private final class FilesBuilder implements TreeBuilder {
        @NotNull
        @Override
        public TreeBuildResult build(@Nullable Object selected, @NotNull List primaryItems, @NotNull List secondaryItems) {
            // Any other selection, null included, adds nothing and leaves selectedPath as it was,
            // but still reports COMPLETE.
            if (selected instanceof DirNode) {
                final DirNode dir = (DirNode) selected;
                selectedPath = dir.getPath();
                addFiles(dir.getFiles(), primaryItems);
                addFilesBelow(dir, recursive ? primaryItems : secondaryItems);
            }
            return TreeBuildResult.COMPLETE;
        }
    }

    /**
     * The sub directory of a file relative to the selected directory; empty for the selected
     * directory's own files. Rows must be FileNode.
     */
    private final class SubDirectoryColumn extends AbstractTextColumn {
        SubDirectoryColumn() {
            super("Directory");
        }

        @Override
        public String getText(@NotNull Object row) {
            final RepositoryPath dir = ((FileNode) row).getPath().getParent();
            final RepositoryPath relative = dir != null && selectedPath != null ? dir.relativeTo(selectedPath) : null;
            // The text is empty when the file has no parent, when no directory has been built yet,
            // or when relativeTo returns null.
            return relative != null ? relative.getRelativeString() : "";
        }
    }
}
