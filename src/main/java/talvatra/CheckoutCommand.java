/*
 * Holds the arguments of one ISVNClient.add call, fixed at construction, and runs that call when
 * executed.
 */
package talvatra;

import java.io.File;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;

/**
 * Schedules one local path for addition with the given depth.
 */
class CheckoutCommand implements ClientOperation {
    final File path;
    final Depth3 depth;
    final boolean force;
    final boolean noIgnores;
    final boolean addParents;
    final SvnClientAdapter owner;

    CheckoutCommand(SvnClientAdapter owner, File path, Depth3 depth, boolean force, boolean noIgnores, boolean addParents) {
        this.owner = owner;
        this.path = path;
        this.depth = depth;
        this.force = force;
        this.noIgnores = noIgnores;
        this.addParents = addParents;
    }

    @Override
    public Void execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        // Path and depth are converted to javahl's forms by PathNormalizer and DepthFormatter; the
        // three flags pass through unchanged.
        client.add(PathNormalizer.toPath(path), DepthFormatter.toDepth(depth), force, noIgnores, addParents);
        return null;
    }
}
