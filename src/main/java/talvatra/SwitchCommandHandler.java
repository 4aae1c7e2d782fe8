/*
 * Registers the switch command with the command server and decides from the file selection whether
 * it applies. Running it finishes the command session at once and leaves the work to the project
 * window for the selected directory.
 */
package talvatra;

import java.io.File;

/**
 * Command-server entry point for "switch" in the Branch group. The switch itself is the project
 * window's: the selected directory is opened there and the window's switch action runs on it.
 */
public final class SwitchCommandHandler implements Command {
    private final ServerContext context;

    public static void register(CommandServer2 server, ServerContext context) {
        // Labelled "Switch" with an ellipsis and placed in the Branch group.
        server.registerCommand("switch", new SwitchCommandHandler(context), DialogMessages.withEllipsis("Switch"), "Branch");
    }

    private SwitchCommandHandler(ServerContext context) {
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
            // Without exactly one selected file the command is disabled.
            return ExecutionMode.NO;
        }
        // isFileOnly is true when every root is a directory.
        if (!cache.isFileOnly()) {
            return ExecutionMode.SKIP;
        }
        // The directory needs an entry in the cache to enable the command; without one the command
        // is disabled.
        return cache.getEntry(file) != null ? ExecutionMode.DEFAULT : ExecutionMode.NO;
    }

    @Override
    public void execute(FileStatusCache cache, CommandSession2 session, Finisher finisher, Project project, Logger2 logger) {
        // The session ends before the window opens, so it does not wait for the switch.
        finisher.finish();
        context.openFrame(cache.getSingleFile(), ActionIds.switchBranch);
    }
}
