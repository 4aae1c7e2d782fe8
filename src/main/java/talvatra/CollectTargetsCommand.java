/*
 * Runs one changelist query on the client. The collector is first wrapped through the owner
 * together with the client and notifier. Then the path, the changelist list and the converted
 * depth go to getChangelists, which reports each found path to the wrapped callback.
 */
package talvatra;

import java.util.List;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.callback.ChangelistCallback;

/**
 * Lists the changelists below one path; every path found goes to the collector.
 */
class CollectTargetsCommand implements ClientOperation {
    final String path;
    final List changelists;
    final Depth3 depth;
    final ChangelistCallback collector;
    final SvnClientAdapter owner;

    CollectTargetsCommand(SvnClientAdapter owner, String path, List changelists, Depth3 depth, ChangelistCallback collector) {
        this.owner = owner;
        this.path = path;
        this.changelists = changelists;
        this.depth = depth;
        this.collector = collector;
    }

    @Override
    public Void execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        ChangelistCallback wrapped = (ChangelistCallback) owner.wrapProxy(ChangelistCallback.class, collector, client, notifier);
        client.getChangelists(path, changelists, DepthFormatter.toDepth(depth), wrapped);
        // The command has no result of its own; everything found has already gone to the
        // collector.
        return null;
    }
}
