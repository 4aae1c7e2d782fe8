/*
 * Wraps one ISVNClient.cleanup call on a directory as a ClientOperation.
 */
package talvatra;

import java.io.File;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;

/**
 * Cleans up the working copy at one directory: finishes interrupted work and removes stale locks.
 */
class CleanupCommand implements ClientOperation {
    final File directory;
    final SvnClientAdapter owner;

    CleanupCommand(SvnClientAdapter owner, File directory) {
        this.owner = owner;
        this.directory = directory;
    }

    /**
     * The final flag is false, so externals below the directory are left out of the cleanup.
     */
    @Override
    public Void execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        // As svn cleanup does: break locks, fix timestamps, clear DAV cache, vacuum pristines.
        client.cleanup(PathNormalizer.toPath(directory), true, true, true, true, false);
        return null;
    }
}
