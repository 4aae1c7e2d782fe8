/*
 * Holds one locations request (path, peg revision and revisions) and issues it on the remote
 * session that call is given, returning the map the library builds.
 */
package talvatra;

import java.util.Map;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNRemote;

/**
 * Traces the path through history: maps each revision of interest to the path (relative to the
 * repository root) the node had in that revision.
 */
class LocationsCall implements RemoteCall {
    final RepositoryPath path;
    final long pegRevision;
    final Iterable revisions;
    final JavahlRepository repository;

    LocationsCall(JavahlRepository repository, RepositoryPath path, long pegRevision, Iterable revisions) {
        this.repository = repository;
        this.path = path;
        this.pegRevision = pegRevision;
        this.revisions = revisions;
    }

    @Override
    public Map call(ISVNRemote remote) throws ClientException {
        // The revisions iterable is stored and passed as it is, so any change to it before call
        // runs is seen by the request.
        return remote.getLocations(this.path.getRelativeString(), this.pegRevision, this.revisions);
    }

}
