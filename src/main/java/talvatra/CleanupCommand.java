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

    @Override
    public Void execute(ISVNClient client, LogTarget2 notifier) throws ClientException {
        client.cleanup(PathNormalizer.toPath(directory));
        return null;
    }
}
