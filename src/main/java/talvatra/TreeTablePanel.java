/*
 * Feeds the changes of the directory selected in a revision tree to a table and labels each row
 * with its sub directory. build records the selected directory in selectedNode, puts that
 * directory's own changes into the primary list and those of every directory below it into the
 * primary or the secondary list, depending on toggled. The sub directory column reads selectedNode
 * later, so its text is relative to the directory of the last build.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

import com.miratra.app.gui.TableHandler;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Which changed paths the log window's file table shows for the directory selected in its tree: the
 * directory's own changes, and while toggled those of all its sub directories too. Untoggled, the
 * changes of the sub directories are offered only while a filter pattern is set.
 */
public final class TreeTablePanel {
    /**
     * Read at every build; changing it affects the next build, not lists already filled.
     */
    private boolean toggled;
    /**
     * The directory whose changes the table shows, as of the last build; null before the first.
     */
    @Nullable
    private RevisionNode selectedNode;

    public TreeTablePanel() {
    }

    public boolean isToggled() {
        return toggled;
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
    }

    @NotNull
    public TreeBuilder getTable() {
        // A new builder on each call, but every builder writes the same panel's selectedNode and
        // reads the same toggled flag.
        return new ChangesBuilder();
    }

    /**
     * The table column that shows where each change lies below the selected directory.
     */
    @NotNull
    public TableHandler getControl() {
        return new SubDirectoryColumn();
    }

    private static void addChangesBelow(@NotNull RevisionNode dir, @NotNull List items) {
        // Depth first, each directory's own changes before those of its descendants. Example:
        // below a, a/b holds one change and a/b/c holds two: the list gets b's change, then c's
        // two.
        for (Iterator it = dir.getChildren().iterator(); it.hasNext(); ) {
            final RevisionNode child = (RevisionNode) it.next();
            items.addAll(child.getChanges());
            addChangesBelow(child, items);
        }
    }

    private final class ChangesBuilder implements TreeBuilder {
        @NotNull
        @Override
        public TreeBuildResult build(@Nullable Object selected, @NotNull List primaryItems, @NotNull List secondaryItems) {
            // A selection that is not a RevisionNode adds nothing and leaves selectedNode as it
            // was; the result is COMPLETE either way.
            if (selected instanceof RevisionNode) {
                final RevisionNode dir = (RevisionNode) selected;
                selectedNode = dir;
                primaryItems.addAll(dir.getChanges());
                addChangesBelow(dir, toggled ? primaryItems : secondaryItems);
            }
            return TreeBuildResult.COMPLETE;
        }
    }

    /**
     * The sub directory of a change relative to the selected directory; empty for the selected
     * directory's own changes. Rows must be ChangeNode.
     */
    private final class SubDirectoryColumn extends AbstractTextColumn {
        SubDirectoryColumn() {
            super("Directory");
        }

        @Override
        public String getText(@NotNull Object row) {
            final RevisionNode dir = ((ChangeNode) row).getParent();
            // A row whose change has no parent directory, or one shown before any build, gets the
            // empty string.
            final RepositoryPath relative = dir != null && selectedNode != null ? dir.getPath().relativePathFrom(selectedNode.getPath()) : null;
            return relative != null ? relative.getRelativeString() : "";
        }
    }
}
