/*
 * Offers rename for a single qualifying file entry or a single non-root node and asks for the new
 * name in a RenameDialog. RenameTask then carries out the rename once the dialog is confirmed,
 * building a copy operation from the entered name.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.DialogHost;

public final class RenameActionHandler extends ActionHandler2 {
    private final DialogHost dialogParent;

    public RenameActionHandler(final @NotNull ActionState containerState, final @NotNull DialogHost dialogParent, final @NotNull ActionContext context) {
        super(containerState, context);

        this.dialogParent = dialogParent;

        initialize();
    }

    @Override
    protected boolean isApplicable(final ListTargets fileSet, final TargetSet nodeSet) {
        // A file selection qualifies when it is a single versioned entry with one of the listed
        // statuses; node selections qualify through canRename.
        final boolean files = fileSet.isSingle() && fileSet.isAllMatch() && fileSet.containsAny(CopyFileOperation.IGNORED_STATUSES);
        final boolean nodes = canRename(nodeSet);

        return files || nodes;
    }

    @Override
    protected void performWithTargets(final ActionState containerState, final @NotNull TargetSet nodeSet) {
        // Fails when the node selection has no single target.
        final FileNode2 fileNode = Log2.requireNonNull(nodeSet.getSingleTarget());

		// true marks a node selection, which makes RenameTask use CopyFilesOperation instead of
		// CopyFileOperation.
		showRenameDialog(fileNode.getFile(), true);
	}

	@Override
	protected void perform(final ActionState containerState, final @NotNull ListTargets fileSet) {
		final StatusEntry2 statusEntry = Log2.requireNonNull(fileSet.getSingle());

		showRenameDialog(statusEntry.getFile(), false);
	}

    private void showRenameDialog(final @NotNull LocalRoot file, final boolean nodeWasSelected) {
        final DialogDisplayer dialogDisplayer = context.getSettings();
        // The dialog is seeded with the file's current name.
        final RenameDialog renameDialog = RenameDialog.create(file.getName(),
                nodeWasSelected, dialogParent, dialogDisplayer);
        renameDialog.show(new RenameTask(this, file, renameDialog, nodeWasSelected));
    }

    private static boolean canRename(final TargetSet nodeSet) {
        final FileNode2 uniqueVisibleNode = nodeSet.getSingleTarget();
        if (uniqueVisibleNode != null && nodeSet.allMatch()) {
            // A single matching node qualifies unless it is the root node.
            return !uniqueVisibleNode.isRootNode();
        }
        return false;
    }

    /**
     * Shared by RenameTask so every rename started here runs under the same label.
     */
    static RunContext renameLabel() {
        return RunContext.create("Rename");
    }
}
