/*
 * Provides the "commit" command. register adds it to a command server under the Main group, and
 * getState decides from the file states of the selected roots whether the command is unavailable,
 * quick or default. execute lists the statuses of the current view and opens a ChangeSetView with
 * them. The included and excluded status sets are computed once in the constructor, so getState
 * uses those same sets for the action's whole lifetime.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class CommitAction implements Command {

    private final CommitSetup context;
    private final Expirable workingCopy;
    private final Set includedPaths;
    private final Set excludedPaths;

    public static void register(CommandServer2 server, CommitSetup setup) {
        server.registerCommand("commit", new CommitAction(setup), DialogMessages.withEllipsis("Commit"), "Main");
    }

    private CommitAction(CommitSetup context) {
        workingCopy = context.getExpirable();
        this.context = context;
        // Both sets depend on whether the working copy was expired at construction; a later change
        // to that flag is not seen by this instance.
        includedPaths = CommitOperation2.getNodeKinds(workingCopy.isExpired());
        excludedPaths = CommitOperation2.getStates(workingCopy.isExpired());
    }

    @Override
    public ExecutionMode getState(FileStatusCache statusCache) {
        if (statusCache.getRoots().isEmpty())
            return ExecutionMode.NO;

        boolean quickEnabled = true;
        boolean found = false;

        for (File file : statusCache.getRoots()) {
            FilterSpec fileState = statusCache.getFileState(file);

            if (fileState.matches(includedPaths, excludedPaths)) {
                found = true;

                // Quick stays possible only while every matching root either has a target or
                // matches an empty include set against the excluded statuses minus UNCHANGED; one
                // root failing this makes the result DEFAULT.
                quickEnabled &= fileState.hasTarget() ||
                        fileState.matches(Collections.emptySet(), NodeStatus2.minus(excludedPaths, NodeStatus2.UNCHANGED));
            } else {
                // a root that does not match itself is accepted only if its parent matches
                File parentFile = file.getParentFile();

                // A root that does not match itself is accepted only when its parent matches; a
                // filesystem root has no parent, so in that case the command is unavailable.
                if (parentFile == null || !statusCache.getFileState(parentFile).matches(includedPaths, excludedPaths))
                    return ExecutionMode.NO;
            }
        }

        if (!found)
            return ExecutionMode.NO;

        return quickEnabled ? ExecutionMode.QUICK : ExecutionMode.DEFAULT;
    }

    @Override
    public void execute(FileStatusCache statusCache, CommandSession2 session, Finisher finisher, Project project, Logger2 logger) {
        List list = statusCache.listStatuses(session.getCurrentView());
        DialogDisplayer displayer = session.getCommandBridge();

        // The status list is read first on the calling thread; the view is then built and shown
        // inside SwtThreads.runSync.
        SwtThreads.runSync(() -> ChangeSetView.createForNodes(session.getCurrentView(),
                !statusCache.isDirOnly(),
                list,
                project,
                workingCopy,
                createCallback(session),
                session.getCompletionHandler(),
                session.createRequestContext(),
                session.createDispatch(session),
                context.getServiceLocator(),
                session.getWorkspace(),
                displayer).show(DialogOptionHandler.DUMMY));
    }

    private static CommandRunner2 createCallback(final CommandSession2 session) {
        return new ActionAdapter(session);
    }
}
