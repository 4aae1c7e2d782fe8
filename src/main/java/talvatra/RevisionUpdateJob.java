/*
 * Runs a recursive update of a working copy to the revision chosen in a confirmation task. The top
 * of the task's local root is related to the root FileLocator finds for it, and the update targets
 * the working copy resolved from that relative path at infinite depth. The update's result is
 * returned. When no relative path can be formed, nothing runs and null is returned.
 */
package talvatra;

import java.io.File;
import java.util.Collections;

class RevisionUpdateJob implements CommandExecutor {
    final UpdateToRevisionConfirm task;

    RevisionUpdateJob(UpdateToRevisionConfirm task) {
        this.task = task;
    }

    @Override
    public EdtRunnable execute(Context parameters, ResultHandler2 settings, RescanListener eventListener,
                              CommandRequest state, CancelToken controller) {
        LocalRoot taskRoot = this.task.task.getLocation();
        LocalRoot taskPath = LocalRoot.getTop(taskRoot);
        File target = FileLocator.findRoot(taskRoot.getFile(), parameters);

        RepositoryPath repoTarget = RepositoryPaths.relativize(taskPath.getFile(), target);

        if (repoTarget == null) {
            return null;
        }

        LocalRoot workingCopy = LocalRoot.resolve(taskPath, repoTarget);
        UpdateOperation command = new UpdateOperation(Collections.singletonList(new UpdateTarget(workingCopy, Depth3.INFINITY)),
                this.task.revisionInput, new NoOpUpdateListener(this), WorkingCopyPathResolver.fromLocation(workingCopy), new PassThroughUpdatePipeline());

        return command.execute(parameters, settings, eventListener, state, controller);
    }
}
