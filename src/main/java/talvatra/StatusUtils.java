/*
 * Status helpers: a single item's change type taken from its local status, a walk that collects
 * remote and optional local statuses below a start path, and the lock state derived from a local
 * lock token and a repository lock.
 */
package talvatra;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.subversion.javahl.types.Lock;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StatusUtils
{
    @Nullable
    public static ChangeType findStatus(final LocalRoot item, final Context clientContext0)
    {
        final LocalStatus status = FileLocator.findLocalStatus(item.getFile(), clientContext0);
        // No local status gives null rather than a change type.
        return status != null ? ChangeType.fromLocalStatus(status) : null;
    }

    public static Map collectStatus(final LocalRoot startPath, final Depth3 depth, final boolean includeUnchanged, final Context clientContext0, final CancelToken progressCallback)
    {
        // Only remote statuses are gathered here; the local map argument is null.
        final Map statuses = new HashMap();

        collectStatusInto(startPath, depth, includeUnchanged, clientContext0, progressCallback, statuses, null);

        return statuses;
    }

    public static void collectStatusInto(@NotNull final LocalRoot startPath, @NotNull final Depth3 depth, final boolean includeUnchanged, @NotNull final Context context0, @NotNull final CancelToken progressCallback, final Map remoteStatuses, @Nullable final Map localStatuses)
    {
        final RepositoryPath startPath0 = startPath.getRepoPath();
        // The walk is rooted at the canonical item's file, while the scope keeps the original
        // item's repository path.
        final LocalRoot normalizedWcRoot = LocalRoot.canonicalOf(startPath);
        final File rootFile = normalizedWcRoot.getFile();

        final Policy queue = Policy.DEFAULT;
        final Check isCancelable = new CancelAdapter(progressCallback);
        FileLocator.createWalker(rootFile, rootFile, queue, context0).walk(PathScopeSet.of(startPath0, depth), includeUnchanged, new StatusEntryCollector2(remoteStatuses, normalizedWcRoot, localStatuses), Check.NEVER);
    }

    public static LockStatus describeLock(RemoteStatus status, Lock remoteLock)
    {
        final boolean isLocked = remoteLock != null;
        return computeLockState(status.getLockToken(), remoteLock, isLocked);
    }

    /**
     * Cases: not locked gives OWN with a token, else NONE. Locked but without a usable lock gives
     * BROKEN with a token, else NONE. No token gives the other holder's status. Equal tokens give
     * OWN, different ones STOLEN.
     */
    public static LockStatus computeLockState(final String token, final Lock lock, final boolean locked)
    {
        if (!locked)
        {
            // Not locked, but a local lock token is present:
            if (token != null)
            {
                return LockStatus.OWN;
            }

            return LockStatus.NONE;
        }

        if (lock == null || lock.getToken() == null)
        {
            // A local lock token without a valid lock:
            if (token != null)
            {
                return LockStatus.BROKEN;
            }

            return LockStatus.NONE;
        }

        if (token == null)
        {
            // Someone else holds the lock:
            return LockStatus.forOtherHolder(lock.getOwner());
        }

        // Example: local token t1 against lock token t1 is OWN; against t2 it is STOLEN.
        if (lock.getToken().equals(token))
        {
            return LockStatus.OWN;
        }

        return LockStatus.STOLEN;
    }
}
