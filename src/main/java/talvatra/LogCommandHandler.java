/*
 * Makes the log command available for a single selected file whose statuses all fit LogTask. When
 * run, it builds a LogOperationContext from the session and the application context. It logs files
 * non-recursively and directories recursively, starting from the first collected status's
 * location, and runs the resulting LogTask through the session as one recorded operation.
 */
package talvatra;

import java.io.File;
import java.util.List;

/**
 * Log command for the current selection. It is registered under the "log" id in the "Query" group,
 * with an ellipsis label because it opens a dialog.
 */
public final class LogCommandHandler implements Command {
    private final ApplicationContext context;

    public static void register(CommandServer2 commandServer, ApplicationContext applicationContext) {
        // The command object is created here, once, and shared by every run.
        commandServer.registerCommand("log", new LogCommandHandler(applicationContext), DialogMessages.withEllipsis("Log"), "Query");
    }

    private LogCommandHandler(ApplicationContext applicationContext) {
        this.context = applicationContext;
    }

    @Override
    public ExecutionMode getState(FileStatusCache fileStatusCache) {
        // Disabled when nothing is selected or when the selection is not a single file.
        if (fileStatusCache.getRoots().isEmpty()) {
            return ExecutionMode.NO;
        }
        if (fileStatusCache.getSingleFile() == null) {
            return ExecutionMode.NO;
        }
        // Every root must match LogTask's update and status kinds; one mismatch disables the
        // command.
        for (File root : fileStatusCache.getRoots()) {
            FilterSpec fileStatus = fileStatusCache.getFileState(root);
            if (!fileStatus.matches(LogTask.updateKinds, LogTask.statusKinds)) {
                return ExecutionMode.NO;
            }
        }
        return ExecutionMode.DEFAULT;
    }

    @Override
    public void execute(FileStatusCache fileStatusCache, CommandSession2 commandSession, Finisher finisher, Project project, Logger2 logger) {
        RevisionFilterFactory revisionFilterFactory;
        LocalRoot localRoot;
        // The session itself serves in several of the context's roles; the rest comes from the
        // application context.
        LogOperationContext logOperationContext = LogOperationContext.create(commandSession, this.context.getWorkspaceManager(), commandSession, commandSession.getEventSink(), commandSession.createDispatch(commandSession), commandSession.getWorkspace(), this.context.getAppState(), commandSession, this.context.getTaskService(), this.context, this.context.getOperationSource().getSettings(), this.context.getRepositoryAccess());

        // Files are logged non-recursively and directories recursively. Both branches use the
        // first collected status, so the collection must not be empty or get(0) throws.
        if (fileStatusCache.isFileOnly()) {
            localRoot = fileStatusCache.collectStatuses(commandSession.getCurrentView()).get(0).getLocation();
            revisionFilterFactory = new RevisionFilterFactory(false, localRoot);
        } else {
            Log2.requireNonNull(fileStatusCache.isDirOnly());
            localRoot = fileStatusCache.collectStatuses(commandSession.getCurrentView()).get(0).getLocation();
            revisionFilterFactory = new RevisionFilterFactory(true, localRoot);
        }
        // The session's command bridge is the dialog displayer the task uses for its dialogs.
        DialogDisplayer commandBridge = commandSession.getCommandBridge();
        LogTask logTask = new LogTask(localRoot, revisionFilterFactory, commandBridge, logOperationContext);
        OperationCommand operationCommand = new OperationCommand(logTask);
        StatusChangeRecorder statusChangeRecorder = StatusChangeRecorder.ofTitle("Log");
        // The log runs as an operation, and its status changes are recorded under the title "Log".
        commandSession.execute(operationCommand, statusChangeRecorder);
    }
}
