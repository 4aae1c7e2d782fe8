/*
 * Background operation that gathers lock information for one working-copy path and returns a
 * LockInfoUpdate that delivers it to a LockDetailsListener. It reads the path's status and derives
 * the lock state from the local lock token and the repository lock. It also checks the
 * svn:needs-lock property at the working revision.
 */
package talvatra;

import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.Status;
import lombok.SneakyThrows;

public final class LockInfoLoader
        implements Operation {
    final LocalRoot path;
    final LockDetailsListener listener;

    public LockInfoLoader(LocalRoot path, LockDetailsListener listener) {
        this.path = path;
        this.listener = listener;
    }

    @SneakyThrows
    @Override
    public EdtRunnable perform(Context context, CommandRequest request, CancelToken progress) {
        LOG.info("Getting lock info for " + this.path);
        request.setText("Scanning " + this.path.getPathString());
        Status status = context.getClient().getStatusOf(this.path, true);
        if (status == null) {
            // Without a status no lock state can be computed, so the operation fails instead of
            // returning an update.
            throw new TalvaTraException("Can't determine info for " + this.path);
        }

        LockStatus lockStatus = StatusUtils.computeLockState(status.getLocalLock() != null ? status.getLocalLock().getToken() : null, status.getReposLock(), true);
        PropertyEntry2 needsLock = PropertyFetcher.fetchPropertyFor(this.path, "svn:needs-lock", Revision.WORKING, context);
        // The flag is true only when the property exists and has content.
        boolean needsLockProperty = needsLock != null && needsLock.getContent() != null;
        LockInfo remoteLock = LockInfo.fromLock(status.getReposLock());
        return new LockInfoUpdate(this, lockStatus, remoteLock, needsLockProperty);
    }
}
