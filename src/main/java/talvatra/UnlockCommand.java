/*
 * Gathers the paths to unlock and passes them to a single client unlock call. File targets are
 * added directly. Directory targets are scanned to full depth, and each locked file found joins
 * the set. When locks are broken, the directly requested file paths are narrowed by the lock maps
 * of the directory targets. The returned runnable is always null.
 */
package talvatra;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Unlocks the given targets, optionally breaking the locks.
 */
public final class UnlockCommand implements CommandExecutor {
    /**
     * Used with ignoredFlags by UnlockCommandHandler.getState, which enables the command only when
     * every root's state matches both.
     */
    public static final Set ignoredStates = new HashSet(ChangeType.TYPES);
    private final List targets;
    private final boolean breakLocks;
    final NodeFactory context;

    public static final Set ignoredFlags = new HashSet(NodeStatus2.UNSCHEDULED_KINDS);

    public UnlockCommand(List targets, boolean breakLocks, NodeFactory context) {
        this.targets = targets;
        this.breakLocks = breakLocks;
        this.context = context;
    }

    @Override
    public EdtRunnable execute(Context runtime, ResultHandler2 clientFactory, RescanListener changeCallback, CommandRequest request, CancelToken progress) {
        // requested holds only paths of file targets, while allForLock holds every path sent to
        // the client. Both are sets, so a path named twice is unlocked once.
        Set requested = new HashSet();
        Set allForLock = new HashSet();
        Iterator iterator = this.targets.iterator();

        while (iterator.hasNext()) {
            ChangeTarget target = (ChangeTarget) iterator.next();
            if (target.isFile()) {
                requested.add(target.getPath());
                allForLock.add(target.getPath());
            } else {
                LOG.info("Scanning for locked files in " + target);
                // Scans to infinite depth. The collector adds each locked file it finds into
                // allForLock.
                FileLocator.scan(target.getFile(), false, Depth3.INFINITY, new LockedPathCollector(this, allForLock), runtime, Policy.DEFAULT);
            }
        }

        if (this.breakLocks) {
            iterator = this.targets.iterator();

            while (iterator.hasNext()) {
                ChangeTarget changeTarget = (ChangeTarget) iterator.next();
                if (changeTarget.isDirectory()) {
                    // retainAll runs once per directory target, so a requested file survives only
                    // if it appears in every directory's lock map. With no directory targets the
                    // set is unchanged.
                    requested.retainAll(LockScanner.getLocks2(changeTarget.getPath(), runtime, progress).keySet());
                }
            }
            allForLock.addAll(requested);
        }

        LOG.info("Unlocking " + allForLock + " (breakLocks=" + this.breakLocks + ")");
        // An empty set skips the client call entirely.
        if (allForLock.isEmpty()) {
            return null;
        }
        // The client is built from the request and cancel token through the result handler.
        runtime.getClient(clientFactory.create(request, progress)).unlock(allForLock, this.breakLocks);
        return null;
    }
}
