/*
 * Holds the arguments of one export and, when run, passes them to the client's export call. On the
 * way, the destination file is converted to a client path and the project's depth type to the
 * javahl depth. The revision that call answers is the result.
 */
package talvatra;

import java.io.File;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.types.Revision;

/**
 * Exports a repository path into a local directory and returns the exported revision.
 */
class UpdateFilePathCommand implements ClientOperation {
    final String url;
    final File destination;
    final Revision revision;
    final Revision pegRevision;
    final boolean force;
    final boolean ignoreExternals;
    final Depth3 depth;
    final String nativeEol;
    final SvnClientAdapter owner;

    UpdateFilePathCommand(SvnClientAdapter owner, String url, File destination, Revision revision, Revision pegRevision, boolean force, boolean ignoreExternals, Depth3 depth, String nativeEol) {
        this.owner = owner;
        this.url = url;
        this.destination = destination;
        this.revision = revision;
        this.pegRevision = pegRevision;
        this.force = force;
        this.ignoreExternals = ignoreExternals;
        this.depth = depth;
        this.nativeEol = nativeEol;
    }

    /**
     * A ClientException from the export is not caught and reaches the caller. force and nativeEol
     * go to the client exactly as given.
     */
    @Override
    public Long execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        return client.doExport(url, PathNormalizer.toPath(destination), revision, pegRevision, force, ignoreExternals, DepthFormatter.toDepth(depth), nativeEol);
    }
}
