/*
 * Holds the arguments of one location-segments request and issues it on the remote session that
 * call is given, so the same object can run on any session.
 */
package talvatra;

import java.util.List;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNRemote;

/**
 * Lists the location segments of a path between two revisions, seen from the peg revision.
 */
class LocationSegmentsCall implements RemoteCall {
    final RepositoryPath path;
    final long pegRevision;
    final long startRevision;
    final long endRevision;
    final JavahlRepository repository;

    LocationSegmentsCall(JavahlRepository repository, RepositoryPath path, long pegRevision, long startRevision, long endRevision) {
        this.repository = repository;
        this.path = path;
        this.pegRevision = pegRevision;
        this.startRevision = startRevision;
        this.endRevision = endRevision;
    }

    @Override
    public List call(ISVNRemote remote) throws ClientException {
        // The path is sent in its relative form, and the peg, start and end revisions pass through
        // in that order, so swapping start and end changes the range asked for.
        return remote.getLocationSegments(this.path.getRelativeString(), this.pegRevision, this.startRevision, this.endRevision);
    }

}
