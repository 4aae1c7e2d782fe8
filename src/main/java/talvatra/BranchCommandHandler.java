/*
 * register adds the handler to the command server under "branch", with a menu label built by
 * DialogMessages.withEllipsis. getState decides whether the command applies to the current
 * selection. execute finishes the command session at once and hands the single selected file to
 * the context together with the tagAddBranch action id.
 */
package talvatra;

import java.io.File;

/**
 * Command-server entry point for "branch" in the Branch group. The branch is created by the
 * project window: the selected directory is opened there and the window's branch action runs on
 * it.
 */
public final class BranchCommandHandler implements Command {
    private final ServerContext context;

    public static void register(CommandServer2 server, ServerContext context) {
        server.registerCommand("branch", new BranchCommandHandler(context), DialogMessages.withEllipsis("Branch"), "Branch");
    }

    private BranchCommandHandler(ServerContext context) {
        this.context = context;
    }

    /**
     * Enabled for exactly one versioned directory, that is one with a repository URL; a selection
     * that is not directories only skips the command.
     */
    @Override
    public ExecutionMode getState(FileStatusCache cache) {
        File file = cache.getSingleFile();
        if (file == null) {
            return ExecutionMode.NO;
        }
        // isFileOnly is true when every root is a directory.
        if (!cache.isFileOnly()) {
            return ExecutionMode.SKIP;
        }
        // A non-null status entry for the file is what counts it as versioned here.
        return cache.getEntry(file) != null ? ExecutionMode.DEFAULT : ExecutionMode.NO;
    }

    @Override
    public void execute(FileStatusCache cache, CommandSession2 session, Finisher finisher, Project project, Logger2 logger) {
        // The finisher is called before the frame is opened, so the session ends without waiting
        // for the branch work.
        finisher.finish();
        context.openFrame(cache.getSingleFile(), ActionIds.tagAddBranch);
    }
}
