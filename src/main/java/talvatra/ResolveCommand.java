/*
 * Registers the resolve command and decides when it applies and which dialog it shows. getState
 * enables it only for a selection that is all files or all folders and whose every root is
 * resolvable. execute then asks for options, builds a ConflictResolver over the listed statuses
 * and runs it in the session.
 */
package talvatra;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public final class ResolveCommand implements Command {
    public static void register(CommandServer2 server) {
        server.registerCommand("resolve", new ResolveCommand(),
                DialogMessages.withEllipsis("Resolve"), "Revert");
    }

    private ResolveCommand() {
    }

    @Override
    public ExecutionMode getState(FileStatusCache cache) {
        if (cache.getRoots().isEmpty()) {
            return ExecutionMode.NO;
        }
        // A mixed selection of files and folders is refused.
        if (!cache.isDirOnly() && !cache.isFileOnly()) {
            return ExecutionMode.NO;
        }
        boolean quick = true;
        Iterator itr = cache.getRoots().iterator();
        while (itr.hasNext()) {
            File root = (File) itr.next();
            FilterSpec state = cache.getFileState(root);
            // A root passes if it matches the resolvable change types and kinds, or if its state
            // includes itself.
            if (!state.matches(ConflictResolver.resolveOptions, ConflictResolver.resolvableKinds) &&
                    !state.isIncludeSelf()) {
                return ExecutionMode.NO;
            }
            // QUICK is returned only when no root has a target; for example, three roots where one
            // hasTarget give DEFAULT.
            quick &= !state.hasTarget();
        }
        return quick ? ExecutionMode.QUICK : ExecutionMode.DEFAULT;
    }

    @Override
    public void execute(FileStatusCache cache, CommandSession2 session, Finisher finisher, Project project,
                        Logger2 logger) {
        List files = cache.listStatuses(session.getCurrentView());
        ConflictResolver resolver;
        // File-only selections get both depth and content choices; otherwise depth is fixed at
        // EMPTY. A null dialog from runResult ends execution without running anything.
        if (cache.isFileOnly()) {
            ResolveOptionsDialog dialog = (ResolveOptionsDialog) session
                    .runResult(new ResolveDialogFactory(this, session));
            if (dialog == null) {
                return;
            }
            Depth3 depth = dialog.getDepth();
            ConflictVersion2 accept = dialog.getAccept();
            resolver = new ConflictResolver(files, depth, accept, session.getCurrentView());
        } else {
            ConflictChoiceDialog dialog2 = (ConflictChoiceDialog) session
                    .runResult(new ChoiceDialogFactory(this));
            if (dialog2 == null) {
                return;
            }
            ConflictVersion2 accept2 = dialog2.perform();
            resolver = new ConflictResolver(files, Depth3.EMPTY, accept2, session.getCurrentView());
        }
        session.execute(resolver, RunContext.create("Resolve", true));
    }
}
