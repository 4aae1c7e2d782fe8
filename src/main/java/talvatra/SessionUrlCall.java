/*
 * A RemoteCall that returns the URL of the remote session; a ClientException from javahl passes to
 * the caller unchanged.
 */
package talvatra;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNRemote;

/**
 * Reads the URL the session is opened on.
 */
class SessionUrlCall implements RemoteCall {
    final JavahlRepository repository;

    SessionUrlCall(JavahlRepository repository) {
        this.repository = repository;
    }

    @Override
    public String call(ISVNRemote remote) throws ClientException {
        return remote.getSessionUrl();
    }

}
