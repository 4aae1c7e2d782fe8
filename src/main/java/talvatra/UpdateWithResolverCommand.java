/*
 * Holds the arguments of one multi-range merge. When run, it installs the given conflict resolver
 * on the client if there is one, then merges the ranges from the source URL at its peg revision
 * into the target path. The client call answers nothing, so the operation's result is always null.
 */
package talvatra;

import java.util.List;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.callback.ConflictResolverCallback;
import org.apache.subversion.javahl.types.Depth;
import org.apache.subversion.javahl.types.Revision;

/**
 * Merges a list of revision ranges of one source into a working copy target; conflicts go to the resolver when one is given.
 */
class UpdateWithResolverCommand implements ClientOperation {
    final ConflictResolverCallback resolver;
    final String url;
    final Revision pegRevision;
    final List ranges;
    final String target;
    final boolean force;
    final Depth depth;
    final boolean ignoreAncestry;
    final boolean dryRun;
    final boolean allowMixedRevisions;
    final boolean recordOnly;
    final SvnClientAdapter owner;

    UpdateWithResolverCommand(SvnClientAdapter owner, ConflictResolverCallback resolver, String url, Revision pegRevision, List ranges, String target, boolean force, Depth depth, boolean ignoreAncestry, boolean dryRun, boolean allowMixedRevisions, boolean recordOnly) {
        this.owner = owner;
        this.resolver = resolver;
        this.url = url;
        this.pegRevision = pegRevision;
        this.ranges = ranges;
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
        // With no resolver, the client's current resolver is left as it is. A resolver set here
        // stays on the client after the merge.
        if (resolver != null) {
            client.setConflictResolver(resolver);
        }
        // The argument after depth is always false here, so no caller can set it. Any
        // ClientException from the merge reaches the caller.
        client.merge(url, pegRevision, ranges, target, force, depth, false, ignoreAncestry, dryRun, allowMixedRevisions, recordOnly);
        return null;
    }
}
