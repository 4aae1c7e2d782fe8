/*
 * Wraps ISVNRemote.getLatestRevision as a RemoteCall, boxing the primitive revision number into a
 * Long for the caller.
 */
package talvatra;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNRemote;

/**
 * Reads the youngest revision of the repository.
 */
class LatestRevisionCall implements RemoteCall {
    final JavahlRepository repository;

    LatestRevisionCall(JavahlRepository repository) {
        this.repository = repository;
    }

    @Override
    public Long call(ISVNRemote remote) throws ClientException {
        return Long.valueOf(remote.getLatestRevision());
    }

}
