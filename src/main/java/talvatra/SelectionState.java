/*
 * Wraps at most one SingleSelection and precomputes a FlagSummary over its file node, so actions
 * can ask kind and directory questions about the single selected node. Any node that is not a
 * SingleSelection, null included, maps to the shared EMPTY.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class SelectionState {
    public static final SelectionState EMPTY = new SelectionState((SingleSelection) null);
    private final SingleSelection selection;

    @NotNull
    private final FlagSummary selectionFlags;

    public static SelectionState of(FileTreeNode n) {
        if (!(n instanceof SingleSelection)) {
            return EMPTY;
        } else {
            return new SelectionState((SingleSelection) n);
        }
    }

    private SelectionState(SingleSelection selection) {
        this.selection = selection;
        Set paths;

        // A selection without a file node gets an empty summary, whose flags are all true. That is
        // why every flag query first goes through isDirectoryTarget, which returns false in this
        // case.
        if (selection == null || selection.getFileNode() == null) {
            paths = Collections.emptySet();
        } else {
            paths = Collections.singleton(selection.getFileNode());
        }

        selectionFlags = new FlagSummary(paths);
    }

    /**
     * Only the selection matters here: a selection with no file node still counts as not empty.
     */
    public boolean isEmpty() {
        return this.selection == null;
    }

    public SingleSelection getSelection() {
        return this.selection;
    }

    public FileNode2 getTargetPath() {
        if (this.selection == null) {
            return null;
        } else {
            return this.selection.getTarget();
        }
    }

    public FileNode2 getFileNodeOrNull() {
        if (this.selection == null) {
            return null;
        } else {
            return this.selection.getFileNode();
        }
    }

    public ChangeSet getRevision() {
        return this.selection.getChangeSet();
    }

    public boolean hasItems(boolean allowVersioned) {
        // Only a TreeSelection has items; with allowVersioned it counts even when its change set
        // is empty.
        if (!(this.selection instanceof TreeSelection)) {
            return false;
        } else if (allowVersioned) {
            return true;
        } else {
            final TreeSelection n = (TreeSelection) this.selection;

            return n.getChangeSet().size() > 0;
        }
    }

    public boolean allOfKind(ChangeType kind, boolean allowVersioned) {
        if (!isDirectoryTarget(allowVersioned)) {
            return false;
        }

        return selectionFlags.allOfKind(kind);
    }

    public boolean allDirs(boolean allowVersioned) {
        if (!isDirectoryTarget(allowVersioned)) {
            return false;
        }

        return selectionFlags.isAllDirs();
    }

    public boolean allFlagged(boolean allowVersioned) {
        if (!isDirectoryTarget(allowVersioned)) {
            return false;
        }

        return selectionFlags.isAllFlagged();
    }

    /**
     * With allowVersioned any node passes; without it, only a directory node does.
     */
    private boolean isDirectoryTarget(boolean allowVersioned) {
        FileNode2 n = getFileNodeOrNull();

        if (n == null) {
            return false;
        } else if (allowVersioned) {
            return true;
        }

        return n.getNodeType().isDirectory();
    }
}
