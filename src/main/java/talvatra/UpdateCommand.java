/*
 * Holds the arguments of one working copy update and, when run against a client, passes them in
 * the same order to the Subversion client's update call. The array of revisions that call answers
 * is returned as it is.
 */
package talvatra;

import java.util.Set;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.types.Depth;
import org.apache.subversion.javahl.types.Revision;

/**
 * Updates the given paths to one revision; answers the revision each path was updated to.
 */
class UpdateCommand implements ClientOperation {
    final Set paths;
    final Revision revision;
    final Depth depth;
    final boolean depthIsSticky;
    final boolean makeParents;
    final boolean ignoreExternals;
    final boolean allowUnversioned;
    final SvnClientAdapter owner;

    UpdateCommand(SvnClientAdapter owner, Set paths, Revision revision, Depth depth, boolean depthIsSticky,
                  boolean makeParents, boolean ignoreExternals, boolean allowUnversioned) {
        this.owner = owner;
        this.paths = paths;
        this.revision = revision;
        this.depth = depth;
        this.depthIsSticky = depthIsSticky;
        this.makeParents = makeParents;
        this.ignoreExternals = ignoreExternals;
        this.allowUnversioned = allowUnversioned;
    }

    /**
     * A ClientException from the client is not caught here and reaches whoever runs the operation.
     * The notify listener handed in is not passed to the update call.
     */
    @Override
    public long[] execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        return client.update(paths, revision, depth, depthIsSticky, makeParents, ignoreExternals, allowUnversioned);
    }
}
