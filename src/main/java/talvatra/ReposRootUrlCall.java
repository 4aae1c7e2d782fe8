/*
 * Remote call that returns the root URL reported by the session's ISVNRemote, as a String result
 * for JavahlRepository.
 */
package talvatra;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNRemote;

/**
 * Reads the root URL of the repository.
 */
class ReposRootUrlCall implements RemoteCall {
    final JavahlRepository repository;

    ReposRootUrlCall(JavahlRepository repository) {
        this.repository = repository;
    }

    @Override
    public String call(ISVNRemote remote) throws ClientException {
        return remote.getReposRootUrl();
    }

}
