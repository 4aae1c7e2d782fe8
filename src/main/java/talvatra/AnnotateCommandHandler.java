/*
 * Registers the annotate command and decides when it applies. getState enables it only for one
 * selected item whose file state passes the blame exclusion test. execute runs the AnnotateView
 * dialog for that item's URL, reads the query, force-text and all-revisions choices, then builds a
 * LogOperationContext from the session and the application context. The BlameOperation then runs
 * as a session operation.
 */
package talvatra;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * The graphical "blame" command.
 */
public final class AnnotateCommandHandler implements Command {
    /**
     * Supplies the workspace manager, app state, task service, settings and repository access used
     * in execute.
     */
    private final ApplicationContext provider;

    /**
     * Registered under "annotate" in the "Query" group.
     */
    public static void register(CommandServer2 server, ApplicationContext context) {
        server.registerCommand("annotate", new AnnotateCommandHandler(context), DialogMessages.withEllipsis("Annotate"), "Query");
    }

    private AnnotateCommandHandler(ApplicationContext provider) {
        this.provider = provider;
    }

    @Override
    public ExecutionMode getState(FileStatusCache state) {
        // Disabled when nothing is selected.
        if (state.getRoots().isEmpty())
            return ExecutionMode.NO;

        // SKIP applies unless there is a single file and isDirOnly is true.
        if (!(state.getSingleFile() != null && state.isDirOnly()))
            return ExecutionMode.SKIP;

        for (File file : state.getRoots()) {
            // A root whose state does not match the empty change set with
            // BlameOperation.EXCLUDED_KINDS disables the command; one such root is enough.
            if (!state.getFileState(file).matches(Collections.<ChangeType>emptySet(), BlameOperation.EXCLUDED_KINDS))
                return ExecutionMode.NO;
        }

        return ExecutionMode.DEFAULT;
    }

    @Override
    public void execute(FileStatusCache state, CommandSession2 session, Finisher finisher, Project project, Logger2 log) {
        // The URL comes from the single selected file, the case that getState left enabled.
        RepoUrl url = state.getEntry(state.getSingleFile());

        // runResult shows the dialog built by AnnotateViewFactory and returns it, cast to
        // AnnotateView.
        AnnotateView view = (AnnotateView) session.runResult(new AnnotateViewFactory(this, url, session));

        // A null view ends the command without running anything.
        if (view == null)
            return;

        LogQuery query = view.getPath();
        boolean force = view.isForceText();
        boolean blameAllRevisions = view.isBlameAllRevisions();

        // The session fills several roles in the context, and createDispatch is passed the session
        // itself.
        LogOperationContext context = LogOperationContext.create(session, provider.getWorkspaceManager(),
                session, session.getEventSink(),
                session.createDispatch(session),
                session.getWorkspace(), provider.getAppState(), session, provider.getTaskService(), provider,
                provider.getOperationSource().getSettings(),
                provider.getRepositoryAccess());

        // The local root comes from the first collected status, so at least one status is assumed.
        LocalRoot location = state.collectStatuses(session.getCurrentView()).get(0).getLocation();
        // The force and blameAllRevisions choices from the dialog go straight to the operation.
        BlameOperation operation = new BlameOperation(location, query, force, blameAllRevisions, context,
                session.getCommandBridge());

        // The blame runs as a session operation, recorded under the title "Annotate".
        session.execute(new OperationCommand(operation), StatusChangeRecorder.ofTitle("Annotate"));
    }
}
