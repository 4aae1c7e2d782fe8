/*
 * A client operation that, when executed, adds the given paths to one changelist through JavaHL.
 * The depth is converted by DepthFormatter, and the changelists list is passed as the filter that
 * limits which items are touched; no value is returned.
 */
package talvatra;

import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;

/**
 * Adds the given paths to one changelist.
 */
class FilteredRevertCommand implements ClientOperation {
    final Set paths;
    final String changelist;
    final Depth3 depth;
    final List changelists;
    final SvnClientAdapter owner;

    FilteredRevertCommand(SvnClientAdapter owner, Set paths, String changelist, Depth3 depth, List changelists) {
        this.owner = owner;
        this.paths = paths;
        this.changelist = changelist;
        this.depth = depth;
        this.changelists = changelists;
    }

    @Override
    public Void execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        client.addToChangelist(paths, changelist, DepthFormatter.toDepth(depth), changelists);
        return null;
    }
}
