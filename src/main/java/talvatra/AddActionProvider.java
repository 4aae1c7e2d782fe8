/*
 * Enables and runs the Add command for the roots selected in a FileStatusCache. getState rates the
 * selection by checking each root's file state against the status sets that AddCommand publishes.
 * execute picks a depth, either from the depth dialog or as EMPTY, and then hands the session an
 * AddCommand built from the current view's statuses. register installs one shared instance under
 * the key "add".
 */
package talvatra;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * {@link Command} for <strong>Add</strong> action.
 */
public final class AddActionProvider implements Command {
    public static void register(CommandServer2 server) {
        server.registerCommand("add", new AddActionProvider(), DialogMessages.withEllipsis("Add"), "Local");
    }

    private AddActionProvider() {
    }

    /**
     * Returns NO for an empty selection, or as soon as one root falls outside the skipped statuses
     * and addable kinds. Returns QUICK only if every root also matches no change type and the
     * UNVERSIONED kind, and DEFAULT otherwise. Two unversioned roots give QUICK; adding a root
     * with a skippable change type turns the result into DEFAULT.
     */
    @Override
    public ExecutionMode getState(FileStatusCache fileStatusCache) {
        if (fileStatusCache.getRoots().isEmpty()) {
            return ExecutionMode.NO;
        }
        boolean allFiles = true;
        for (Iterator iterator = fileStatusCache.getRoots().iterator(); iterator.hasNext();) {
            File file = (File) iterator.next();
            FilterSpec statuses = fileStatusCache.getFileState(file);
            // if any selection is _not_ in skippable or addable set, this action should not be enabled
            if (!statuses.matches(AddCommand.SKIPPED_STATUSES, AddCommand.ADDABLE_KINDS)) {
                return ExecutionMode.NO;
            }
            // The non-short-circuit & still calls matches for every root after allFiles has become
            // false.
            allFiles = allFiles & statuses.matches(Collections.<ChangeType>emptySet(), Collections.singleton(NodeStatus2.UNVERSIONED));
        }
        return allFiles ? ExecutionMode.QUICK : ExecutionMode.DEFAULT;
    }

    @Override
    public void execute(FileStatusCache fileStatusCache, CommandSession2 session, Finisher finisher, Project project, Logger2 logger) {
        Depth3 depth;
        if (fileStatusCache.isFileOnly()) {
            int result = session.runInt(new DepthChoiceDialogFactory(this));
            // A result of -1 ends execute without running anything, and the finisher is not called
            // on this path.
            if (result == -1) {
                return;
            }
            // 8 selects the non-recursive add
            depth = result == 8 ? Depth3.EMPTY : Depth3.INFINITY;
        } else {
            // Without the dialog, the finisher is called before the command is queued, and the add
            // is non-recursive.
            finisher.finish();
            depth = Depth3.EMPTY;
        }
        session.execute(new AddCommand(fileStatusCache.listStatuses(session.getCurrentView()), depth), RunContext.create("Add", true));
    }

}
