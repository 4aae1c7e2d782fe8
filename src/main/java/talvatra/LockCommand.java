/*
 * Registers the "lock" command and decides how readily it can run for the selected files. getState
 * requires every root to match the lock filter. execute asks for options through a LockDialog
 * built by LockDialogProvider, then runs one LockAction over the statuses of the current view with
 * the entered comment and flags.
 */
package talvatra;

import java.io.File;
import java.util.List;

public final class LockCommand
        implements Command {
    final MessageEditorFactory messageEditorFactory;

    public static void register(CommandServer2 server, ServerContext commandContext) {
        server.registerCommand("lock", new LockCommand(commandContext), DialogMessages.withEllipsis("Lock"), "Lock");
    }

    private LockCommand(ServerContext commandContext) {
        this.messageEditorFactory = commandContext.getMessageEditorFactory();
    }

    @Override
    public ExecutionMode getState(FileStatusCache statuses) {
        if (statuses.getRoots().isEmpty()) {
            return ExecutionMode.NO;
        } else {
            boolean allLockable = true;
            for (File file : statuses.getRoots()) {
                FilterSpec spec = statuses.getFileState(file);
                // One root that fails the match disables the command at once, without looking at
                // the remaining roots.
                if (!spec.matches(LockAction.EMPTY_SET, LockAction.ALL_LOCK_FLAGS)) {
                    return ExecutionMode.NO;
                }

                // Example: two recursive roots, one of them with filter OWN, give DEFAULT; QUICK
                // results only when every root is recursive and none is OWN.
                allLockable &= spec.isRecursive() && (spec.getFilter() == null ||
                        spec.getFilter() != LockStatus.OWN);
            }

            return allLockable ? ExecutionMode.QUICK : ExecutionMode.DEFAULT;
        }
    }

    @Override
    public void execute(FileStatusCache statuses, CommandSession2 session, Finisher finisher, Project project, Logger2 logger) {
        // The command does nothing for a selection of both files and directories.
        if (!statuses.isDirOnly() && !statuses.isFileOnly()) {
            return;
        }
        LockDialog options = (LockDialog) session.runResult(new LockDialogProvider(this));
        // Without a dialog result no LockAction is executed.
        if (options == null) {
            return;
        }

        String comment = options.getComment();
        boolean stealLocks = options.isStealLocks();
        boolean updateToHead = options.isUpdateToHead();
        session.execute(new LockAction(statuses.listStatuses(session.getCurrentView()), comment, stealLocks, updateToHead, null, session.getCurrentView()), RunContext.create("Lock", true));
    }
}
