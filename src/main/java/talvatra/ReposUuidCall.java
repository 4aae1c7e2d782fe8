/*
 * Remote call that returns the repository UUID reported by the session's ISVNRemote, as a String
 * result for JavahlRepository.
 */
package talvatra;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNRemote;

/**
 * Reads the UUID of the repository.
 */
class ReposUuidCall implements RemoteCall {
    final JavahlRepository repository;

    ReposUuidCall(JavahlRepository repository) {
        this.repository = repository;
    }

    @Override
    public String call(ISVNRemote remote) throws ClientException {
        return remote.getReposUUID();
    }

}
