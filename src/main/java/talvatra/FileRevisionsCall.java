/*
 * Captures the arguments of one getFileRevisions request so it can be run later against an
 * ISVNRemote session as a RemoteCall; the fields are fixed at construction.
 */
package talvatra;

import java.util.List;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNRemote;

/**
 * Lists the revisions in which a file changed between two revisions, optionally with the
 * revisions merged into it.
 */
class FileRevisionsCall implements RemoteCall {
    final RepositoryPath path;
    final long startRevision;
    final long endRevision;
    final boolean includeMergedParents;
    final JavahlRepository repository;

    FileRevisionsCall(JavahlRepository repository, RepositoryPath path, long startRevision, long endRevision, boolean includeMergedParents) {
        this.repository = repository;
        this.path = path;
        this.startRevision = startRevision;
        this.endRevision = endRevision;
        this.includeMergedParents = includeMergedParents;
    }

    @Override
    public List call(ISVNRemote remote) throws ClientException {
        // Returns the raw List from getFileRevisions unchanged; any ClientException from the
        // remote goes to the caller.
        return remote.getFileRevisions(this.path.getRelativeString(), this.startRevision, this.endRevision, this.includeMergedParents);
    }

}
