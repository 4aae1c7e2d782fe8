/*
 * Holds all arguments of one merge call and replays them against a client when execute runs. The
 * constructor only copies its parameters into final fields. execute first installs the resolver,
 * if there is one, and then calls ISVNClient.merge with the two source URLs and revisions and the
 * target path.
 */
package talvatra;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.callback.ConflictResolverCallback;
import org.apache.subversion.javahl.types.Depth;
import org.apache.subversion.javahl.types.Revision;

/**
 * Merges the differences between two sources into a working copy target; conflicts go to the resolver when one is given.
 */
class SwitchWithResolverCommand implements ClientOperation {
    final ConflictResolverCallback resolver;
    final String leftUrl;
    final Revision leftRevision;
    final String rightUrl;
    final Revision rightRevision;
    final String target;
    final boolean force;
    final Depth depth;
    final boolean ignoreAncestry;
    final boolean dryRun;
    final boolean allowMixedRevisions;
    final boolean recordOnly;
    final SvnClientAdapter owner;

    SwitchWithResolverCommand(SvnClientAdapter owner, ConflictResolverCallback resolver, String leftUrl, Revision leftRevision, String rightUrl, Revision rightRevision, String target, boolean force, Depth depth, boolean ignoreAncestry, boolean dryRun, boolean allowMixedRevisions, boolean recordOnly) {
        this.owner = owner;
        this.resolver = resolver;
        this.leftUrl = leftUrl;
        this.leftRevision = leftRevision;
        this.rightUrl = rightUrl;
        this.rightRevision = rightRevision;
        this.target = target;
        this.force = force;
        this.depth = depth;
        this.ignoreAncestry = ignoreAncestry;
        this.dryRun = dryRun;
        this.allowMixedRevisions = allowMixedRevisions;
        this.recordOnly = recordOnly;
    }

    @Override
    public Void execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        // With a null resolver this command sets none, so the client keeps any resolver that was
        // set on it before.
        if (resolver != null) {
            client.setConflictResolver(resolver);
        }
        // The flag right after depth is always passed as false, and the others follow the
        // constructor's order; merge returns nothing here, so execute returns null.
        client.merge(leftUrl, leftRevision, rightUrl, rightRevision, target, force, depth, false, ignoreAncestry, dryRun, allowMixedRevisions, recordOnly);
        return null;
    }
}
