/*
 * Holds the arguments of one checkout and, when run, passes them to the client's checkout call.
 * The adapter turns the URL into its string form, the destination becomes a client path and the
 * depth becomes the javahl depth. The checked out revision is returned.
 */
package talvatra;

import java.io.File;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.types.Revision;

/**
 * Checks out a repository path into a local directory and returns the checked out revision.
 */
class UpdateFileRemoteCommand implements ClientOperation {
    final RepoUrl url;
    final File destination;
    final Revision revision;
    final Revision pegRevision;
    final Depth3 depth;
    final boolean ignoreExternals;
    final boolean allowUnversioned;
    final SvnClientAdapter owner;

    UpdateFileRemoteCommand(SvnClientAdapter owner, RepoUrl url, File destination, Revision revision, Revision pegRevision, Depth3 depth, boolean ignoreExternals, boolean allowUnversioned) {
        this.owner = owner;
        this.url = url;
        this.destination = destination;
        this.revision = revision;
        this.pegRevision = pegRevision;
        this.depth = depth;
        this.ignoreExternals = ignoreExternals;
        this.allowUnversioned = allowUnversioned;
    }

    /**
     * A ClientException from the checkout is not caught and reaches the caller. The flags go
     * through unchanged.
     */
    @Override
    public Long execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        return client.checkout(SvnClientAdapter.urlStringOf(url), PathNormalizer.toPath(destination), revision, pegRevision, DepthFormatter.toDepth(depth), ignoreExternals, allowUnversioned);
    }
}
