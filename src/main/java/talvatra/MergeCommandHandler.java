/*
 * Registers a server command named "merge" and, when run, passes the single selected file to the
 * project window's merge action. getState uses the file status cache to decide whether the command
 * is enabled. execute finishes the command session first and then opens the frame.
 */
package talvatra;

import java.io.File;

/**
 * Command-server entry point for "merge" in the Branch group. The merge is the project window's:
 * the selected file or directory is opened there and the window's merge action runs on it.
 */
public final class MergeCommandHandler implements Command {
    private final ServerContext context;

    public static void register(CommandServer2 server, ServerContext context) {
        // "Branch" is the group the command is listed in, and the label carries the ellipsis from
        // DialogMessages.
        server.registerCommand("merge", new MergeCommandHandler(context), DialogMessages.withEllipsis("Merge"), "Branch");
    }

    private MergeCommandHandler(ServerContext context) {
        this.context = context;
    }

    /**
     * Enabled for exactly one versioned file or directory, that is one with a repository URL.
     */
    @Override
    public ExecutionMode getState(FileStatusCache cache) {
        File file = cache.getSingleFile();
        if (file == null) {
            return ExecutionMode.NO;
        }
        return cache.getEntry(file) != null ? ExecutionMode.DEFAULT : ExecutionMode.NO;
    }

    @Override
    public void execute(FileStatusCache cache, CommandSession2 session, Finisher finisher, Project project, Logger2 logger) {
        // The session is finished before the frame opens, so the merge runs in the window and not
        // inside this command.
        finisher.finish();
        context.openFrame(cache.getSingleFile(), ActionIds.merge);
    }
}
