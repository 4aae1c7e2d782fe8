/*
 * Wraps one ISVNRemote.checkPath request as a RemoteCall, holding the path, an optional revision
 * and the repository.
 */
package talvatra;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNRemote;
import org.apache.subversion.javahl.types.NodeKind;

/**
 * Asks for the kind of node at a path and revision, with null sent as -1.
 */
class CheckPathCall implements RemoteCall {
    final RepositoryPath path;
    final Long revision;
    final JavahlRepository repository;

    CheckPathCall(JavahlRepository repository, RepositoryPath path, Long revision) {
        this.repository = repository;
        this.path = path;
        this.revision = revision;
    }

    @Override
    public NodeKind call(ISVNRemote remote) throws ClientException {
        // The relative string is used because checkPath resolves paths against the remote
        // session's URL.
        return remote.checkPath(this.path.getRelativeString(), JavahlRepository.revisionOrNegative(this.revision));
    }

}
