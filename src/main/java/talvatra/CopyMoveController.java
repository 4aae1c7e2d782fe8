/*
 * Decides whether the copy or move action applies to the current selection, then either copies one
 * item onto another directly or opens a dialog for choosing a target. perform tries tryDirectCopy
 * only for moves and falls back to the item dialog; performWithTargets always opens the target
 * dialog. Each dialog is shown with a callback that runs the dialog's operation under the title
 * from getActionTitle. canCopyTo and isCopyableKind hold the status rules used by both
 * isApplicable and tryDirectCopy.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.WindowContext;

public final class CopyMoveController extends ActionHandler2 {
    /**
     * Set once at creation, true for copy and false for move; it selects the status rules, the
     * dialog wording and the operation flags.
     */
    private final boolean copy;
    private final WindowContext window;

    public static CopyMoveController create(boolean copy, @NotNull ActionState state, @NotNull ActionContext context, WindowContext window) {
        if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            return new CopyMoveController(copy, state, context, window);
        }
    }

    /**
     * Reached only through create, which makes the same null checks first.
     */
    private CopyMoveController(boolean copy, ActionState state, ActionContext context, WindowContext window) {
        super(state, context);
        if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            this.copy = copy;
            this.window = window;
            // Called after both fields are assigned, so they are already set if initialize reads
            // them.
            this.initialize();
        }
    }

    @Override
    protected boolean isApplicable(ListTargets selectionTargets, TargetSet fileTargets) {
        if (allowsCopy(fileTargets)) {
            return true;
        } else if (selectionTargets.getCommonParent() == null) {
            return false;
        } else if (selectionTargets.isAllMatch()) {
            return true;
        } else if (selectionTargets.getItems().size() == 2) {
            StatusEntry2 source = (StatusEntry2)selectionTargets.getItems().get(0);
            StatusEntry2 target = (StatusEntry2)selectionTargets.getItems().get(1);
            return this.canCopyTo(source, target) || this.canCopyTo(target, source);
        } else {
            return false;
        }
    }

    @Override
    protected void perform(ActionState state, ListTargets targets) {
        // A copy always goes to the item dialog. A move first tries the direct two-item path and
        // opens the dialog only when that path returns false.
        if (this.copy || !this.tryDirectCopy((SvnContext)this.context, targets)) {
            this.startItemDialog(this.context, targets);
        }

    }

    @Override
    protected void performWithTargets(ActionState state, @NotNull TargetSet targets) {
        if (targets == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            this.startTargetDialog(this.context, targets);
        }
    }

    private void startItemDialog(@NotNull ActionContext context, @NotNull ListTargets targets) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (targets == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            CopyMoveDialogBase dialog;
            StatusEntry2 selectedItem = targets.getSingle();
            // A non-null single item gets the single-item dialog. Otherwise every item goes to the
            // files dialog, built on the common parent's tree.
            if (selectedItem != null) {
                dialog = SingleCopyMoveDialog.createFromFileNode(this.copy, targets.getCommonParent().getFileTree(), selectedItem, this.window, context, context.getSettings());
            } else {
                dialog = CopyMoveDialog.createFilesDialog(this.copy, targets.getCommonParent().getFileTree(), targets.getItems(), this.window, context, context.getSettings());
            }

            dialog.show(new ItemDialogCallback(this, context, dialog));
        }
    }

    private boolean tryDirectCopy(SvnContext context, ListTargets targets) {
        // Any selection size other than two skips the direct path. The first item is then tried as
        // the source before the second.
        if (targets.size() != 2) {
            return false;
        } else {
            StatusEntry2 sourceNode = (StatusEntry2)targets.getItems().get(0);
            StatusEntry2 targetNode = (StatusEntry2)targets.getItems().get(1);
            if (this.canCopyTo(sourceNode, targetNode)) {
                // Move is true only when this is a move and the source file is gone from disk. For
                // example, moving a MISSING item onto an UNVERSIONED one passes true, while a copy
                // always passes false.
                CopyFileOperation operation = new CopyFileOperation(sourceNode.getLocalRoot(), targetNode.getLocalRoot(), !sourceNode.getLocalRoot().getFile().exists() && !this.copy);
                RefreshingCommand.run(context, operation, this.getActionTitle());
                return true;
            } else if (this.canCopyTo(targetNode, sourceNode)) {
                CopyFileOperation operation = new CopyFileOperation(targetNode.getLocalRoot(), sourceNode.getLocalRoot(), !targetNode.getLocalRoot().getFile().exists() && !this.copy);
                RefreshingCommand.run(context, operation, this.getActionTitle());
                return true;
            } else {
                return false;
            }
        }
    }

    private void startTargetDialog(ActionContext context, @NotNull TargetSet selected) {
        if (selected == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            CopyMoveDialogBase dialog;
            FileNode2 selectedNode = selected.getSingleTarget();
            if (selectedNode != null) {
                dialog = SingleCopyMoveDialog.createFromNode(this.copy, selectedNode.getFileTree(), selectedNode, this.window, context, context.getSettings());
            } else {
                Set selectedItems = selected.getTargets();
                // Several targets are shown from their common ancestor, which is required to be
                // non-null here.
                FileNode2 root = Log2.requireNonNull(NodeUtil.getCommonAncestor(selectedItems));
                ArrayList selectedList = new ArrayList(selectedItems);
                dialog = CopyMoveDialog.createDirectoriesDialog(this.copy, root.getFileTree(), selectedList, this.window, context, context.getSettings());
            }

            dialog.show(new TargetDialogCallback(this, context, dialog));
        }
    }

    /**
     * Shared by the direct path and both dialog callbacks, so every run gets the same Copy or Move
     * title.
     */
    final RunContext getActionTitle() {
        return CommandTitles.of(this.copy ? "Copy" : "Move");
    }

    /**
     * Requires a non-empty selection of versioned nodes with a common parent. Every node must be
     * non-null, the selection must hold a directory, and no node may be a working-copy root, or the
     * result is false.
     */
    private static boolean allowsCopy(TargetSet selected) {
        if (selected != null && selected.allMatch() && selected.size() != 0 && selected.getCommonParent() != null) {
            Iterator nodeIterator = selected.getTargets().iterator();

            FileNode2 node;
            // Returns true only after every node has passed the loop condition; the first failing
            // node ends with false. Because hasDirectory does not depend on the node, a selection
            // without a directory fails at its first node.
            do {
                if (!nodeIterator.hasNext()) {
                    return true;
                }

                node = (FileNode2)nodeIterator.next();
            } while(node != null && selected.hasDirectory() && !node.isWorkingCopyRoot());

            return false;
        } else {
            return false;
        }
    }

    private boolean canCopyTo(StatusEntry2 a, StatusEntry2 b) {
        NodeStatus2 statusA = a.getNodeStatus();
        NodeStatus2 statusB = b.getNodeStatus();
        // The target must be ADDED, COPIED, REPLACED or UNVERSIONED. For example, in move mode a
        // MODIFIED source is refused, but in copy mode it is accepted.
        return isCopyableKind(this.copy, statusA) && (statusB == NodeStatus2.ADDED || statusB == NodeStatus2.COPIED || statusB == NodeStatus2.REPLACED || statusB == NodeStatus2.UNVERSIONED);
    }

    private static boolean isCopyableKind(boolean copy, NodeStatus2 status) {
        // The move set is a subset of the copy set, so every status that allows a move also allows
        // a copy.
        return copy ? status == NodeStatus2.MISSING || status == NodeStatus2.MERGED || status == NodeStatus2.MODIFIED || status == NodeStatus2.REMOVED || status == NodeStatus2.UNCHANGED : status == NodeStatus2.MISSING || status == NodeStatus2.REMOVED;
    }
}
