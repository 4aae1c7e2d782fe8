/*
 * Wraps one JavaHL revert of a set of paths as a client operation.
 */
package talvatra;

import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;

/**
 * Reverts the given paths down to the given depth.
 */
class RevertFilesCommand implements ClientOperation {
    final Set paths;
    final Depth3 depth;
    final List changelists;
    final SvnClientAdapter owner;

    RevertFilesCommand(SvnClientAdapter owner, Set paths, Depth3 depth, List changelists) {
        this.owner = owner;
        this.paths = paths;
        this.depth = depth;
        this.changelists = changelists;
    }

    @Override
    public Void execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        // All paths go in one call; the application's depth is converted to a JavaHL depth, and
        // the changelists are passed as given.
        client.revert(paths, DepthFormatter.toDepth(depth), changelists);
        return null;
    }
}
