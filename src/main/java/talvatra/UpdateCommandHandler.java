/*
 * Registers a server command named "update" and serves it by building one update target for each
 * location of the current view's statuses, then running an UpdateOperation through the command
 * session. getState gates the command on the status cache's roots. execute releases the caller
 * through the finisher before any work starts. The revisions the update answers are recorded
 * against the open working copies, and the status refresh goes through the session's command
 * bridge.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Command-server entry point for "update" in the Main group. Updates the selected roots to HEAD
 * without a dialog, recursively and with externals, like the window's update does when its dialog
 * is skipped.
 */
public final class UpdateCommandHandler implements Command {
    private final RepositoryManager repositories;
    private final ErrorTimeTracker updateSettings;

    /**
     * Shown as "Update" in the "Main" group. The handler takes the context's open working copies
     * and the refresh settings of the action preferences.
     */
    public static void register(CommandServer2 server, ServerContext context) {
        server.registerCommand("update", new UpdateCommandHandler(context.getOpenWorkingCopies(),
                context.getPreferences().getActionSettings().getRefreshSettings()), "Update", "Main");
    }

    private UpdateCommandHandler(RepositoryManager repositories, ErrorTimeTracker updateSettings) {
        this.repositories = repositories;
        this.updateSettings = updateSettings;
    }

    /**
     * Every root must match the update operation's change and node kinds; one mismatch disables
     * the command.
     */
    @Override
    public ExecutionMode getState(FileStatusCache cache) {
        // An empty selection disables the command before the per-root check, so the loop below
        // never answers QUICK when there are no roots.
        if (cache.getRoots().isEmpty()) {
            return ExecutionMode.NO;
        }
        for (File root : cache.getRoots()) {
            if (!cache.getFileState(root).matches(UpdateOperation.DEFAULT_FLAGS, UpdateOperation.DEFAULT_SCOPE)) {
                return ExecutionMode.NO;
            }
        }
        return ExecutionMode.QUICK;
    }

    @Override
    public void execute(FileStatusCache cache, CommandSession2 session, Finisher finisher, Project project, Logger2 logger) {
        // No dialog is shown, so the caller is released before the update runs.
        finisher.finish();

        UpdateOptions2 options = UpdateOptions2.create(true);
        List targets = new ArrayList();
        // Every target takes the depth of the freshly created options, so all locations are
        // updated with the same depth.
        for (Iterator it = ChangeTarget.getLocations(cache.collectStatuses(session.getCurrentView())).iterator(); it.hasNext();) {
            targets.add(new UpdateTarget((LocalRoot) it.next(), options.getDepth()));
        }

        // Recorded revisions go to the open working copies, and the status cache is refreshed.
        RevisionRecorder recorder = new StatusRevisionRecorder(repositories,
                new StateCacheClient(updateSettings, session.getCommandBridge()));
        // The operation is given the same current view the targets were collected from, and the
        // run is labelled "Update".
        session.execute(new UpdateOperation(targets, options, recorder, session.getCurrentView(), new PassThroughUpdatePipeline()),
                RunContext.create("Update", true));
    }
}
