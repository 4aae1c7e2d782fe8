/*
 * Worker that refreshes one path and scope of a root on behalf of RefreshRemoteStateOperation,
 * possibly on another thread. Several workers share the changed array as a "lock found" flag and
 * the counter as a tally of running workers. Each worker refreshes its path, then scans externals
 * for locks unless the scan is disabled or a lock is already known. It always decrements the
 * counter at the end.
 */
package talvatra;

import java.util.Collections;

import org.apache.subversion.javahl.SubversionException;

class RemoteScopeRefreshRunnable implements Runnable {
    final DriveApplicability root;

    final RepositoryPath path;

    final PathScope scope;

    final Context context;

    final CancelToken progress;

    /**
     * One-element array shared by all workers. Element 0 becomes true once any worker finds an
     * external lock, and the array also serves as the workers' lock object.
     */
    final boolean[] changed;

    final CounterLock counter;

    final RefreshRemoteStateOperation owner;

    RemoteScopeRefreshRunnable(RefreshRemoteStateOperation owner, DriveApplicability root, RepositoryPath path, PathScope scope, Context context, CancelToken progress, boolean[] changed, CounterLock counter) {
        this.owner = owner;
        this.root = root;
        this.path = path;
        this.scope = scope;
        this.context = context;
        this.progress = progress;
        this.changed = changed;
        this.counter = counter;
    }

    @Override
    public void run() {
        try {
            this.root.refreshPath(this.path,
                Collections.singleton(this.scope),
                this.context,
                this.progress);

            // Skip locals checking if the subtree is already
            // known to have locks
            boolean hasLock;
            // Reads the shared flag under its lock because several runnables update it at once.
            synchronized (this.changed) {
                hasLock = this.changed[0];
            }

            // The external lock scan runs only when enabled and no lock has been found yet.
            if (this.owner.settings.isRemoteStateScanLocks() && !hasLock) {
                boolean hasExternalLock = this.root.refreshExternals(
                    this.path,
                    Collections.singleton(this.scope),
                    this.context,
                    this.progress);
                // Only a true result is written, so one worker never resets a lock that another
                // worker found.
                if (hasExternalLock) {
                    synchronized (this.changed) {
                        this.changed[0] = hasExternalLock;
                    }
                }
            }
        } catch (SubversionException e) {
            // Subversion errors are reported rather than rethrown, so the other workers carry on
            // and the counter is still decremented.
            ExceptionReporter.reportSvnError(e, this.owner.displayer, Operation.LOG);
        } finally {
            // Always decremented so the waiting operation is not blocked by a failed refresh.
            this.counter.decrement();
        }
    }
}
