/*
 * Exposes rename as the registered "rename" command for the command server. getState allows it
 * only for exactly one non-root entry with a matching status. execute asks the session for a
 * RenameDialog through RenameDialogFactory and builds the target next to the original. It then
 * runs a copy operation under a "Rename" title.
 */
package talvatra;

import java.io.File;
import java.util.Collections;
import java.util.List;

public final class RenameCommand implements Command {
    public static void register(final CommandServer2 commandServer) {
        // Registered under the key "rename" in the "Local" group, with "Rename" plus an ellipsis
        // as its label.
        commandServer.registerCommand("rename", new RenameCommand(), DialogMessages.withEllipsis("Rename"), "Local");
    }

    /**
     * Private, so the only instance is the one made by register.
     */
    private RenameCommand() {
	}

    @Override
    @SuppressWarnings("unchecked")
    public ExecutionMode getState(final FileStatusCache listSet) {
        if (listSet.getRoots().isEmpty()) {
            return ExecutionMode.NO;
        }

        // Several roots, or a root set without a single file, disable the command.
        if (listSet.getSingleFile() == null) {
            return ExecutionMode.NO;
        }

		for (File f : listSet.getRoots()) {
			final FilterSpec status = listSet.getFileState(f);
			// Each root must match the MODIFIED set under the IGNORED_STATUSES rule, or the
			// command is disabled.
			if (!status.matches(Collections.singleton(ChangeType.MODIFIED), CopyFileOperation.IGNORED_STATUSES)) {
				return ExecutionMode.NO;
			}

            // Working-copy roots cannot be renamed.
            if (listSet.isWorkingCopyRoot(f)) {
                return ExecutionMode.NO;
            }
        }

		return ExecutionMode.DEFAULT;
	}

    @Override
    @SuppressWarnings("unchecked")
    public void execute(final FileStatusCache listSet, final CommandSession2 taskInfo,
                        final Finisher operationFinisher, final Project project, final Logger2 loggingContext) {
        final List roots = listSet.listStatuses(taskInfo.getCurrentView());
        // Anything other than exactly one status in the current view ends the command without
        // action.
        if (roots.size() != 1) {
            return;
        }

        final LocalRoot fileOrDir = (LocalRoot) roots.get(0);
        final boolean inModifiedFileMode = listSet.isFileOnly();

        final RenameDialog renameDialog = (RenameDialog) taskInfo.runResult(new RenameDialogFactory(this, taskInfo, fileOrDir,
                inModifiedFileMode));

        // A null result ends the command without renaming.
        if (renameDialog == null) {
            return;
        }

        // The target keeps the original's parent and takes only the entered name.
        final LocalRoot target = LocalRoot.child(fileOrDir.getParent(true), renameDialog.getEnteredName());

        final CommandExecutor operation = inModifiedFileMode ? new CopyFilesOperation(Collections.singleton(fileOrDir), target, true)
                : new CopyFileOperation(fileOrDir, target, true);

        final RunContext operationTitle = RunContext.create("Rename", true);
        taskInfo.execute(operation, operationTitle);
    }
}
