/*
 * Wraps the release of the lock on one file as a client operation; execute makes one call on the
 * client and returns no result.
 */
package talvatra;

import java.io.File;
import java.util.Collections;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;

/**
 * Releases the lock on one file; a lock held by someone else is not broken.
 */
class UnlockFileCommand implements ClientOperation {
    final File file;
    final SvnClientAdapter owner;

    UnlockFileCommand(SvnClientAdapter owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public Void execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        // The normalized path goes in as a one-element set, so one unlock call covers exactly this
        // file; the false flag leaves a lock held by another user in place.
        client.unlock(Collections.singleton(PathNormalizer.toPath(file)), false);
        return null;
    }
}
