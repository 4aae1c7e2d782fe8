/*
 * Holds the arguments of one lock query and issues it on the remote session that call is given;
 * the depth value is converted to the library's depth only when the call runs.
 */
package talvatra;

import java.util.Map;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNRemote;

/**
 * Reads the locks on and, by depth, below a path, keyed by path.
 */
class LocksCall implements RemoteCall {
    final RepositoryPath path;
    final Depth3 depth;
    final JavahlRepository repository;

    LocksCall(JavahlRepository repository, RepositoryPath path, Depth3 depth) {
        this.repository = repository;
        this.path = path;
        this.depth = depth;
    }

    @Override
    public Map call(ISVNRemote remote) throws ClientException {
        return remote.getLocks(this.path.getRelativeString(), DepthFormatter.toDepth(this.depth));
    }

}
