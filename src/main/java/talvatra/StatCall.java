/*
 * Packages a stat request to run later against a remote session. call passes the path's relative
 * string and the revision, converted by JavahlRepository.revisionOrNegative, to ISVNRemote.stat,
 * and answers its entry.
 */
package talvatra;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNRemote;
import org.apache.subversion.javahl.types.DirEntry;

/**
 * Reads the directory entry of a path at a revision, with null sent as -1; null when the path does not exist.
 */
class StatCall implements RemoteCall {
    final RepositoryPath path;
    final Long revision;
    final JavahlRepository repository;

    StatCall(JavahlRepository repository, RepositoryPath path, Long revision) {
        this.repository = repository;
        this.path = path;
        this.revision = revision;
    }

    @Override
    public DirEntry call(ISVNRemote remote) throws ClientException {
        return remote.stat(this.path.getRelativeString(), JavahlRepository.revisionOrNegative(this.revision));
    }

}
