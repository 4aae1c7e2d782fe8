/*
 * Holds the arguments of one switch and, when run, passes them to the client's switch call. On the
 * way, the working copy path, the target URL and the depth are converted to the client's forms.
 * The revision the working copy was switched to is returned.
 */
package talvatra;

import java.io.File;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.types.Revision;

/**
 * Switches a working copy path to another repository URL and returns the revision switched to.
 */
class UpdateFromRemoteCommand implements ClientOperation {
    final File path;
    final RepoUrl url;
    final Revision revision;
    final Revision pegRevision;
    final Depth3 depth;
    final boolean depthIsSticky;
    final boolean ignoreExternals;
    final boolean allowUnversioned;
    final boolean ignoreAncestry;
    final SvnClientAdapter owner;

    UpdateFromRemoteCommand(SvnClientAdapter owner, File path, RepoUrl url, Revision revision, Revision pegRevision, Depth3 depth, boolean depthIsSticky, boolean ignoreExternals, boolean allowUnversioned, boolean ignoreAncestry) {
        this.owner = owner;
        this.path = path;
        this.url = url;
        this.revision = revision;
        this.pegRevision = pegRevision;
        this.depth = depth;
        this.depthIsSticky = depthIsSticky;
        this.ignoreExternals = ignoreExternals;
        this.allowUnversioned = allowUnversioned;
        this.ignoreAncestry = ignoreAncestry;
    }

    /**
     * All four flags go through unchanged, so a caller that wants ancestry taken into account must
     * pass ignoreAncestry as false. A ClientException is not caught here.
     */
    @Override
    public Long execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        return client.doSwitch(PathNormalizer.toPath(path), SvnClientAdapter.urlStringOf(url), revision, pegRevision, DepthFormatter.toDepth(depth), depthIsSticky, ignoreExternals, allowUnversioned, ignoreAncestry);
    }
}
