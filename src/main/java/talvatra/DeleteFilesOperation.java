/*
 * Deletes local files or directories, either into the trash or permanently, for
 * DeleteConfirmListener. It also holds the two status sets that DeleteAction.isApplicable checks.
 * execute handles the targets in order with progress and validates each one before removing it.
 * After each removal it marks the parent for a rescan. The first failure throws and stops the
 * loop, and targets already handled stay removed.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import lombok.SneakyThrows;

final class DeleteFilesOperation implements CommandExecutor {

    /**
     * Change types that DeleteAction requires of every target.
     */
    public static final Set deletableStates = ChangeType.of(ChangeType.UNVERSIONED, ChangeType.ADDED);

    /**
     * Node statuses that DeleteAction accepts, all of which must match for a node selection.
     */
    public static final Set excludedStatuses = NodeStatus2.of(NodeStatus2.ADDED, NodeStatus2.CONFLICTED,
            NodeStatus2.COPIED, NodeStatus2.IGNORED, NodeStatus2.HISTORY_SCHEDULED, NodeStatus2.HISTORY_SCHEDULED_MODIFIED,
            NodeStatus2.MERGED, NodeStatus2.MODIFIED, NodeStatus2.MOVED, NodeStatus2.REMOVED, NodeStatus2.REPLACED,
            NodeStatus2.UNCHANGED, NodeStatus2.UNVERSIONED);

    private final List targets;

    private final boolean moveToTrash;

    private final Callbacks environment;

    public DeleteFilesOperation(List targets, boolean moveToTrash, Callbacks environment) {
        this.targets = targets;
        this.moveToTrash = moveToTrash;
        this.environment = environment;
    }

    /**
     * SneakyThrows lets checked exceptions thrown here leave without a throws clause.
     */
    @SneakyThrows
    @Override
    public EdtRunnable execute(Context cancelState, ResultHandler2 progressCallback, RescanListener changeListener,
    		CommandRequest progress, CancelToken cancelToken) {
        LOG.debug("Deleting " + targets);

        ProgressIterator i = new ProgressIterator(targets, progress, "Deleting {0}");
        while (i.hasNext()) {
            LocalRoot target = i.nextWithProgress();

            File targetFile = target.getFile();
            // A versioned directory may be deleted only if it or one of its ancestors is
            // unversioned or added. Anything else must exist, either as versioned or on disk.
            if (FileSystemUtils.isVersionedDirectory(targetFile, true)) {
                if (findVersionedAncestor(target, cancelState) == null) {
                    throw new TalvaTraException("Directory '" + targetFile + "' is not unversioned.");
                }
            } else if (!FileSystemUtils.existsAsVersioned(targetFile, false) && !FileSystemUtils.existsOnDisk(targetFile)) {
                throw new TalvaTraException("Can't find '" + target + "'.");
            }

            if (moveToTrash) {
                try {
                    TrashSupport.moveToTrash2(new File[] { targetFile }, environment);
                } catch (IOException e) {
                    throw new TalvaTraException("Could not move '" + target + "' to trash.");
                }
            } else {
                boolean success;
                // Plain files are deleted with File.delete; everything else goes through the
                // recursive delete. Both report failure through the boolean, which becomes an
                // exception.
                if (targetFile.isFile()) {
                    success = targetFile.delete();
                } else {
                    success = FileUtils3.deleteRecursively(targetFile);
                }
                if (!success) {
                    throw new TalvaTraException("Could not delete file '" + target + "'.");
                }
            }

            // The parent's immediate children are marked for a rescan; a target with no parent
            // marks nothing.
            LocalRoot parent = target.getParent(false);
            if (parent != null) {
                changeListener.markImmediates(parent);
            }
        }
        
        // No follow-up work runs on the event thread.
        return null;
    }

    /**
     * Walks up from the target itself and returns the nearest node whose status is UNVERSIONED or
     * ADDED. It returns null once getParent(false) runs out of parents.
     */
    private LocalRoot findVersionedAncestor(LocalRoot target, Context cancelState) {
        LocalRoot t = target;
        while (t != null) {
            ChangeType status = StatusUtils.findStatus(t, cancelState);
            if (status == ChangeType.UNVERSIONED || status == ChangeType.ADDED) {
                return t;
            }

            t = t.getParent(false);
        }

        return null;
    }
}
