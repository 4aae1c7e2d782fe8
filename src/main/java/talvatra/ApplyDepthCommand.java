/*
 * A deferred client operation: the constructor captures the files, the depth and the changelist
 * names, and execute later makes one removeFromChangelists call on the client it is given, first
 * turning the file list into the set form that call takes. The notifier goes unused and the result
 * is always null.
 */
package talvatra;

import java.util.Collection;
import java.util.List;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.types.Depth;

/**
 * Removes the given files from their changelists, down to the given depth.
 */
class ApplyDepthCommand implements ClientOperation {
    final List files;
    final Depth depth;
    final Collection changelists;
    final SvnClientAdapter owner;

    ApplyDepthCommand(SvnClientAdapter owner, List files, Depth depth, Collection changelists) {
        this.owner = owner;
        this.files = files;
        this.depth = depth;
        this.changelists = changelists;
    }

    @Override
    public Void execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        client.removeFromChangelists(SvnClientAdapter.toFileSet(files), depth, changelists);
        return null;
    }
}
